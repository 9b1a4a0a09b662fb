/*
 * Shows the page at AdvDataShare.staticUrl in a WebView under the shared title, with a back button
 * that closes the screen. init sets up the WebView and, when online, starts NetUsedit. Its
 * background step does nothing, so onPostExecute loads the URL on the main thread and installs a
 * client that keeps link clicks inside the view and shows one progress dialog per load.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.tuils.Utils;

import tsou.service.ToastShow;

public class ShowWebView extends Activity {
	WebView weibo_wv;
	private TextView txtTextView;
	private ImageView titBackImg;
	/**
	 * Counts onPageStarted calls since the last onPageFinished; if a load starts twice before it
	 * finishes, the count goes 1 then 2 and the dialog is created only at 1.
	 */
	private int runcount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_xml);
		init();
	}
	
	private void init() {
		txtTextView = (TextView) findViewById(R.id.top_title_tv);
		txtTextView.setText(AdvDataShare.title);
		titBackImg = (ImageView) findViewById(R.id.title_back_img);
		titBackImg.setVisibility(View.VISIBLE);
		titBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		weibo_wv = (WebView)findViewById(R.id.weibo_wv);
		// A transparent background lets the layout behind the WebView show through.
		weibo_wv.setBackgroundColor(Color.TRANSPARENT);
		// 支持javascript
		WebSettings webSettings = weibo_wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		// 不显示内置缩放控件
		webSettings.setBuiltInZoomControls(false);
		weibo_wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		weibo_wv.getSettings().setJavaScriptEnabled(true);
		// Offline, nothing is loaded and only a toast appears.
		if (Utils.isConnect(this)) {
			new NetUsedit().execute();
		} else {
			ToastShow.getInstance(this).show(R.string.waiting_no_net);
		}
		
		
		
		
	}
	//加载这个网址
	public class NetUsedit extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			weibo_wv.loadUrl(AdvDataShare.staticUrl);
			weibo_wv.setWebViewClient(new WebViewClient() {

				// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳转到浏览器那边
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					runcount++;
					super.onPageStarted(view, url, favicon);
					// 只在第一次开始加载时显示进度框
					if (runcount == 1) {
						Utils.onCreateDialog(ShowWebView.this);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Resetting the count to 0 lets the next load show the dialog again.
					runcount= 0;
					Utils.onfinishDialog();
				}

			});
		}
	}

}
