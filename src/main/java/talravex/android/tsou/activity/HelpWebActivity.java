/*
 * Shows a help page for AdvDataShare.id in a WebView, headed by AdvDataShare.title, but only when
 * a connection is available. NetUse does nothing in the background, and its onPostExecute loads
 * the page and installs a WebViewClient. That client keeps followed links inside the WebView and
 * shows the loading dialog once per load. The return button puts MainSettingActivity on the
 * current tab through TabManager.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.mainTabManage.TabManager;
import norvilia.android.tsou.tuils.Utils;

public class HelpWebActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private Button btnReback;
	private WebView webView;
	Context context;
	/**
	 * Counts page starts since the last finished load, so only the first start opens the dialog; a
	 * redirect gives 2 and opens no second one.
	 */
	int runcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_web);
		context = this;
		initView();
		// Offline, only a toast is shown and the WebView is never loaded.
		if (Utils.isConnect(context)) {
			new NetUse().execute();
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.help_web_title);
		title.setText(AdvDataShare.title);
		btnReback = (Button) findViewById(R.id.btn_return);
		btnReback.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.help_web);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			// The spec at the current tab position is replaced before that tab is started again,
			// so the tab shows MainSettingActivity.
			TabManager tm = TabManager.instance();
			tm.setTabSpac(tm.getCurPosition(),
					tm.getTabSpac("activity", MainSettingActivity.class));
			tm.startTabActivity(tm.getCurPosition());
			break;

		default:
			break;
		}

	}

	public class NetUse extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			String helpUrl = "http://appserver.example/MobiSoft/Help_Page?id="
					+ AdvDataShare.id;
			webView.loadUrl(helpUrl);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the url here and returning true keeps navigation inside this
					// WebView.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					runcount++;
					super.onPageStarted(view, url, favicon);
					if (runcount == 1) {
						Utils.onCreateDialog(HelpWebActivity.this);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Reset so the next load's first onPageStarted shows the dialog again.
					runcount = 0;
					Utils.onfinishDialog();
				}
			});
		}
	}
}
