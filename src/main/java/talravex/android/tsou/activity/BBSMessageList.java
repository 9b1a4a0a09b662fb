/*
 * Shows the replies to one forum post, twelve per page, in an XListView whose footer asks for the
 * next page, and posts a new reply from the text box. Pages load through NetUse: page 1 clears the
 * adapter first, and an empty or failed page moves the counter back and shows a toast. Replies go
 * out through Report as a GET request with the content and title URL-encoded. On success the box
 * is cleared and page 1 is reloaded. finish always sets result code 20.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.MainMessageListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.MainMessageListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.tuils.Utils;
import norvilia.android.tsou.util.UtlJson;

import tiansou.protocol.Protocol;

/**
 * 帖子回复列表: the replies of one forum post (BlogRe_List, 12 a page) and a reply box (BlogRe_Add,
 * as BBSMessage). Extras count, id (the post's bid), mainlistName (its title).
 */
public class BBSMessageList extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {

	private String getId;
	private String mainlistName;
	/**
	 * The last page requested; onLoadMore asks for page + 1, and a page with no rows moves this
	 * back by one.
	 */
	private int page = 1;
	private XListView listView;
	private MainMessageListAdapter adapter;
	private EditText et_comments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_message_list);
		Bundle extras = getIntent().getExtras();
		// The post id goes into the list and reply URLs as it is, without encoding.
		getId = extras.getString("id");
		mainlistName = extras.getString("mainlistName");

		((TextView) findViewById(R.id.top_title_tv)).setText(R.string.message);
		findViewById(R.id.title_back_img).setOnClickListener(this);
		findViewById(R.id.bbs_message_list_send).setOnClickListener(this);
		et_comments = (EditText) findViewById(R.id.bbs_message_list_comments);
		listView = (XListView) findViewById(R.id.bbs_message_list_listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new MainMessageListAdapter(this);
		listView.setAdapter(adapter);
		load(1);
	}

	/** 回到帖子详情时它会重新加载 */
	@Override
	public void finish() {
		// The back button and the title back image both end here, so both return code 20.
		setResult(20, new Intent());
		super.finish();
	}

	private void load(int p) {
		// Without a network the page counter is left unchanged, and the footer is reset so it can
		// be tapped again.
		if (Utils.isConnect(this)) {
			page = p;
			new NetUse(p).execute();
		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			listView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		load(1);
	}

	@Override
	public void onLoadMore() {
		load(page + 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.bbs_message_list_send:
			reply();
			break;
		}
	}

	private void reply() {
		// An empty userId sends the user to the login screen with AdvDataShare.TAG set to finish,
		// and the typed reply is kept.
		if (AdvDataShare.userId.equals("")) {
			AdvDataShare.TAG = "finish";
			startActivity(new Intent(this, LoadOrRegister.class));
		} else if (et_comments.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.content_empty, Toast.LENGTH_SHORT).show();
		} else if (!Utils.isConnect(this)) {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		} else {
			new Report(AdvDataShare.userId, et_comments.getText().toString()).execute();
		}
	}

	private static String encodeParam(String value) {
		try {
			// A null value is encoded as the text null; UTF-8 is a required charset on Java, so
			// the exception branch is not expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 一页回复; page 1 replaces the rows, later pages append. */
	class NetUse extends AsyncTask<Void, Void, List<MainMessageListBean>> {
		private final int p;

		NetUse(int p) {
			this.p = p;
		}

		@Override
		protected List<MainMessageListBean> doInBackground(Void... params) {
			try {
				String json = Protocol.getInstance(BBSMessageList.this).getJsonData(
						"BlogRe_List?id=" + getId + "&page=" + p + "&size=12");
				// Only a reply that starts with [ is parsed as a list; any other reply gives null,
				// the same as a failed request.
				if (json != null && json.startsWith("[")) {
					return new Gson().fromJson(json,
							new TypeToken<ArrayList<MainMessageListBean>>() {
							}.getType());
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Gson reports malformed JSON with a RuntimeException, so that case also ends here
				// with null.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<MainMessageListBean> list) {
			// Rows are cleared for page 1 even if the request fails, so a failed refresh leaves an
			// empty list.
			if (p == 1)
				adapter.removeMyList();
			// For example, if page 3 comes back empty, page becomes 2, so the next onLoadMore asks
			// for page 3 again; an empty page 1 keeps page at 1.
			if (list != null && list.size() > 0) {
				adapter.setList(list);
			} else {
				// 没有更多: 下次仍请求这一页
				page = Math.max(1, p - 1);
				Toast.makeText(BBSMessageList.this, R.string.not_data, Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
			// The data change has already reset the footer through XListView's observer;
			// stopLoadMore makes sure it is reset.
			listView.stopLoadMore();
		}
	}

	/** 发表回复, same URL as BBSMessage.Report */
	class Report extends AsyncTask<Void, Void, String> {
		private final String uId, content;

		Report(String uId, String content) {
			this.uId = uId;
			this.content = content;
		}

		@Override
		protected String doInBackground(Void... params) {
			// getMsgNum returns an empty string on any failure, so network errors end in the
			// failed-post branch.
			return UtlJson.getMsgNum(BBSMessageList.this,
					"http://appserver.forum.example/MobiSoft/BlogRe_Add?obj.uid=" + uId
							+ "&obj.content=" + encodeParam(content) + "&obj.cid=43&obj.bid="
							+ getId + "&obj.btitle=" + encodeParam(mainlistName));
		}

		@Override
		protected void onPostExecute(String errorCode) {
			// 1 means the reply was posted and -1 means it is a duplicate; any other value,
			// including the empty failure string, counts as a failed post.
			if ("1".equals(errorCode)) {
				Toast.makeText(BBSMessageList.this, R.string.publishedSuccessfully,
						Toast.LENGTH_SHORT).show();
				et_comments.setText("");
				// Reloading page 1 replaces the list, so the new reply appears.
				load(1);
			} else if ("-1".equals(errorCode)) {
				Toast.makeText(BBSMessageList.this, R.string.duplicatepublication,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(BBSMessageList.this, R.string.publishFailed, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
