/*
 * Provides a screen for writing a forum post (title and content) or user feedback (content only),
 * and sends it to the server on a background task. The mode is fixed in onCreate from
 * AdvDataShare.TAG. send() first checks the login, then the input, then connectivity. It then
 * builds a Blog_Add or Feedback_Add query with URL-encoded fields and runs Report. Report's reply
 * "1" means success: it toasts, sets RESULT_OK and finishes. The progress dialog opened in send()
 * is closed in onPostExecute in every outcome.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;

/**
 * 发帖 / 意见反馈. AdvDataShare.TAG "BbsReport" posts a new forum post (Blog_Add) in the blog
 * channel given by the extra "id" (the chid of the caller's list), "Feedback" sends user feedback
 * (Feedback_Add).
 */
public class BBSReport extends Activity implements View.OnClickListener {

	/**
	 * Decides title visibility, which fields are required, which endpoint is called and which
	 * toast texts are shown.
	 */
	private boolean feedback;
	private EditText titleE, contentE;
	/**
	 * Written by send() on the UI thread just before Report runs, then read by doInBackground;
	 * each send overwrites it.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_report);
		// 只读一次: 去登录时 TAG 会被改成 "finish"
		feedback = "Feedback".equals(AdvDataShare.TAG);

		((TextView) findViewById(R.id.top_title_tv))
				.setText(feedback ? R.string.feedback_title : R.string.bbs_report_title);
		findViewById(R.id.title_back_img).setOnClickListener(this);
		// The title bar's login_zc button is reused as the send button.
		Button send = (Button) findViewById(R.id.login_zc);
		send.setVisibility(View.VISIBLE);
		send.setText(R.string.send_list);
		send.setOnClickListener(this);
		titleE = (EditText) findViewById(R.id.bbs_report_titleET);
		contentE = (EditText) findViewById(R.id.bbs_report_cotentET);
		if (feedback) {
			titleE.setVisibility(View.GONE);
			contentE.setHint(R.string.feedback_content_hint);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.login_zc:
			send();
			break;
		}
	}

	private void send() {
		// An empty userId means nobody is logged in. Setting TAG to "finish" makes LoadOrRegister
		// simply finish after a successful login, returning here.
		if (AdvDataShare.userId.equals("")) {
			AdvDataShare.TAG = "finish";
			startActivity(new Intent(this, LoadOrRegister.class));
			return;
		}
		String title = titleE.getText().toString().trim();
		String content = contentE.getText().toString().trim();
		// Content is required in both modes, the title only for posts. In feedback mode the hidden
		// title is "", which passes.
		if (content.length() == 0 || (!feedback && title.length() == 0)) {
			Toast.makeText(this, feedback ? R.string.content_empty : R.string.bbs_report_empty,
					Toast.LENGTH_SHORT).show();
		} else if (!Utils.isConnect(this)) {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		} else {
			if (feedback) {
				// Each user field is URL-encoded so that & or = in the text cannot split the
				// query, e.g. "a&b" is sent as "a%26b".
				url = "Feedback_Add?obj.uid=" + AdvDataShare.userId + "&obj.content="
						+ encodeParam(content) + "&obj.cid=43";
			} else {
				url = "Blog_Add?obj.uid=" + AdvDataShare.userId + "&obj.chid="
						+ getIntent().getStringExtra("id") + "&obj.cid=43&obj.title="
						+ encodeParam(title) + "&obj.content=" + encodeParam(content);
			}
			Utils.onCreateDialog(this);
			new Report().execute();
		}
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public class Report extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				return Protocol.getInstance(BBSReport.this).getJsonData(url);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String errorCode) {
			Utils.onfinishDialog();
			// Only the exact reply "1" counts as success. "0", any other text or null shows the
			// failure toast and leaves the activity open with the typed text.
			if ("1".equals(errorCode)) {
				Toast.makeText(BBSReport.this, feedback ? R.string.feedback_succeed
						: R.string.publishedSuccessfully, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(BBSReport.this, feedback ? R.string.feedback_error
						: R.string.publishFailed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
