/*
 * Shows a web page inside a WebView, choosing the source by AdvDataShare.contentSign. For "txt" it
 * reads extras, takes the title from channelBean at page * PAGECOUNT + num, and loads the
 * "content" URL when typeId is "1100", or a fixed site otherwise. For "advertisement" it loads an
 * ad page whose id comes from MainHomeActivity.advertisingBean at the given position. onLoadData
 * checks connectivity and runs NetUsedit, whose onPostExecute loads the page on the UI thread and
 * installs a WebViewClient. That client keeps links inside the view and shows a loading dialog
 * while pages load.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.constant.Constants;

public class WeiBoActivity extends Activity  {
    int position;
    /** 标题 */
    private TextView txtTextView;
    /** 标题返回 */
    private ImageView titBackImg;
    Context context;
    WebView weibo_wv;
    /** 页面加载计数，首次开始加载时显示对话框 */
    private int runcount = 0;
    private String type;
    private String typeId;
    private String content;

    int page;
    int num;
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_xml);
        context = this;
        Intent intent = getIntent();
        // For any other contentSign no extras are read, and the title shown is whatever
        // AdvDataShare.title already holds.
        if (AdvDataShare.contentSign.equals("txt")) {
            type= intent.getExtras().getString("type");
            typeId=intent.getExtras().getString("typeId");
            content=intent.getExtras().getString("content");
            page = intent.getExtras().getInt("page");
            num = intent.getExtras().getInt("num");
            count = intent.getExtras().getInt("count");
            // Both branches need the launching intent to carry extras, since getExtras is
            // dereferenced directly.
            position = intent.getExtras().getInt("position");
        } else if (AdvDataShare.contentSign.equals("advertisement")) {
            position = intent.getExtras().getInt("position");
        }
        init();
    }

    private void init() {
        if (AdvDataShare.contentSign.equals("txt")) {
            // This reverses Skip's split: with a page count of 8, page 2 and num 3 give index 19.
            AdvDataShare.title =AdvDataShare.channelBean.get(page*Constants.PAGECOUNT+num).getTitle();
        } else if (AdvDataShare.contentSign.equals("advertisement")) {
            AdvDataShare.title = "详情";
        }
        txtTextView = (TextView) findViewById(R.id.top_title_tv);
        txtTextView.setText(AdvDataShare.title);
        titBackImg = (ImageView) findViewById(R.id.title_back_img);
        titBackImg.setVisibility(View.VISIBLE);
        titBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        weibo_wv = (WebView) findViewById(R.id.weibo_wv);
        weibo_wv.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = weibo_wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        weibo_wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        weibo_wv.getSettings().setJavaScriptEnabled(true);

        onLoadData();

    }

    /** 加载网络数据 */
    private void onLoadData() {
        // Without a connection a toast is shown and nothing loads.
        if (Utils.isConnect(context)) {
            weibo_wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            weibo_wv.getSettings().setJavaScriptEnabled(true);
            new NetUsedit().execute();
        } else {
            Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
        }
    }

    public class NetUsedit extends AsyncTask<Void, Void, Void> {
        /**
         * Does no background work; the task is used so that loading happens in onPostExecute on
         * the UI thread.
         */
        protected Void doInBackground(Void... params) {
            return null;
        }

        protected void onPostExecute(Void result) {
            if (AdvDataShare.contentSign.equals("txt")) {
                // The "txt" path needs a non-null typeId extra, because equals is called on it.
                if (typeId.equals("1100")) {
                    weibo_wv.loadUrl(content);
                } else {
                    weibo_wv.loadUrl("http://www.vendor.example");
                }
            } else if (AdvDataShare.contentSign.equals("advertisement")) {
                // Needs advertisingBean to hold an entry at position, since the page id is read
                // from it.
                weibo_wv.loadUrl("http://appserver.example/MobiSoft/Adv_Page?id="
                        + MainHomeActivity.advertisingBean.get(position).getId());
            }
            weibo_wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The page loads in this view instead of in an outside browser, and returning
                    // true marks the URL as handled.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Every page start, including redirects, increments the counter, so the dialog
                    // opens only on the first start of a run.
                    runcount++;
                    super.onPageStarted(view, url, favicon);
                    if (runcount == 1) {
                        Utils.onCreateDialog(WeiBoActivity.this);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Resetting the counter lets the next navigation show the dialog again after
                    // it is closed here.
                    runcount = 0;
                    Utils.onfinishDialog();
                }
            });
        }
    }
}
