/*
 * Shows a detail screen for one item: header texts come from the launching intent's extras, and a
 * WebView below loads a server page for the item id. onCreate reads the extras, then intView binds
 * the views, hides two sections for some info types and calls onLoadData. When a network is
 * present, an AsyncTask downloads the logo off the UI thread; its onPostExecute shows the logo,
 * stores the page link with the name in AdvDataShare.shareString and loads the page. The loading
 * dialog opened in onCreate is ended by Utils.onfinishDialog on either path.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;

import talravex.android.tsou.R;

public class ZhWebActivity extends Activity implements View.OnClickListener{
	private Button btn_return;
	private GridView gv_message_exfaces;
	private WebView wv_web;
	private TextView  tv_title;
	private ImageView iv_wirte;
	Context context;
	private final int ForResult = 10001;
	private String uId = "";
	private TextView mainlist_date;
	private TextView mainlist_des;
	private ImageView mainlist_img;
	private TextView mainlist_title;
	private TextView mainlist_tv;
	private int  messageId;	
	private String getId;
	int position;
	
	private String mainlistName;
	private String logo;
	private String regtime;
	private String master;
	private String status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhweb);
		context = this;
		Utils.onCreateDialog(this);
        Intent intent = getIntent();
        // getExtras() returns null for an intent without extras, so the launcher must always
        // supply a bundle; absent keys give 0 from getInt and null from getString, and a null text
        // is shown as empty by setText.
        messageId = intent.getExtras().getInt("count");
        getId = intent.getExtras().getString("id");
		mainlistName = intent.getExtras().getString("mainlistName");
		logo = intent.getExtras().getString("logo");
		regtime = intent.getExtras().getString("regtime");
		master = intent.getExtras().getString("master");
        status=intent.getExtras().getString("status");
        intView();
	}
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	
	private void intView() {
		mainlist_img = (ImageView) findViewById(R.id.mainlist_img);
		mainlist_title = (TextView) findViewById(R.id.mainlist_title);
	    mainlist_title.setText(mainlistName);
		mainlist_date = (TextView) findViewById(R.id.mainlist_date);
		mainlist_date.setText(regtime);
		mainlist_des = (TextView) findViewById(R.id.mainlist_des);
		mainlist_des.setText(master);
		mainlist_tv = (TextView) findViewById(R.id.mainlist_tv);
		mainlist_tv.setText(status);
		
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_return = (Button)findViewById(R.id.btn_return);
		gv_message_exfaces = (GridView)findViewById(R.id.gv_message_exfaces);
		gv_message_exfaces.setVisibility(View.GONE);
		
		wv_web =(WebView)findViewById(R.id.wv_web);
		wv_web.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = wv_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		iv_wirte = (ImageView)findViewById(R.id.iv_wirte);
		iv_wirte.setBackgroundResource(R.drawable.bg_comment_box);
		
		relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3=(RelativeLayout) findViewById(R.id.relativeLayout3);
		
       	// AdvDataShare.infoTyoe must be non-null before this screen opens; for "company" or
       	// "group" both layouts are hidden, any other value leaves them as laid out.
       	if (AdvDataShare.infoTyoe.equals("company")||AdvDataShare.infoTyoe.equals("group")){
       			relativeLayout2.setVisibility(View.GONE);
       			relativeLayout3.setVisibility(View.GONE);
	    }
		tv_title.setText(AdvDataShare.title);
		btn_return.setOnClickListener(this);
		iv_wirte.setOnClickListener(this);
		onLoadData();
	}
	String   str;

	private void onLoadData() {
		
		// Without a connection the task never starts, so the logo and page stay blank; the dialog
		// is still closed here so it does not stay on screen.
		if (Utils.isConnect(context)) {
			wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSettings = wv_web.getSettings();
			webSettings.setJavaScriptEnabled(true);
			new NetUsedit().execute();
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			Utils.onfinishDialog();
		}
		
	}
	String errorCode;
	private Bitmap logoBitmap;
	/**
	 * logoBitmap is written on the worker thread and read in onPostExecute on the UI thread;
	 * AsyncTask runs the two in that order, so the bitmap is ready when shown.
	 */
	public class NetUsedit extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			logoBitmap = Protocol.getInstance(ZhWebActivity.this).downLoadBitmap(logo);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mainlist_img.setImageBitmap(logoBitmap);
			// The id is appended as is, so an id of 42 gives a URL ending in ?id=42.
			String  	web_url = "http://appserver.example/MobiSoft/Show_Page?id="+getId;
		
			// Link and name are joined with two spaces; this field keeps its previous value until
			// the download step has finished.
			AdvDataShare.shareString = web_url+"  " + mainlistName;
			wv_web.loadUrl(web_url);
			Utils.onfinishDialog();
		}
	}

	/**
	 * Back sends result code 20 with an empty intent to the caller, then closes this screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			Intent intent = new Intent();
			setResult(20, intent);
			finish();
			break;
		}
	}
}
