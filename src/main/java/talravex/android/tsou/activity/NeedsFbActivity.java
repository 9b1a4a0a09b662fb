/*
 * Lets a user post a supply or demand listing. Two tab buttons pick the type and swap their
 * styles. The report button either sends a user with no id to LoadOrRegister or builds a
 * URL-encoded query into sBuilder. The Report task reads that query in the background to call
 * Needs_Add, and its errorCode picks the toast shown afterwards.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;

public class NeedsFbActivity extends Activity implements View.OnClickListener{

	private int page = 1;//页数
	public Boolean bl = false;
	private ImageButton btnBack;
	private Button btnReport;
	private Button btnQgxx,btnGyxx;
	private EditText titleE;
	private EditText contentE;
	private EditText lxrE;
	private StringBuilder sBuilder;  
	private String errorCode;  
	private Context context;
    private ImageButton gq_back;

	/**
	 * Listing type sent as obj.type; it starts as "1" to match the tab that init styles as
	 * selected.
	 */
	private String type = "1";//1:供应 2:求购
	 @Override
	   protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.needsfb);
			init();
		   
	 }
	 public void init(){
		 
			gq_back=(ImageButton)findViewById(R.id.gq_back);
			gq_back.setOnClickListener(this);
			btnReport = (Button)findViewById(R.id.btn_report);
			btnReport.setOnClickListener(this);
			btnQgxx = (Button)findViewById(R.id.btn_qg);
			btnQgxx.setOnClickListener(this);
			btnGyxx = (Button)findViewById(R.id.btn_gy);
			btnGyxx.setOnClickListener(this);
			titleE = (EditText)findViewById(R.id.bbs_report_titleET);
			contentE = (EditText)findViewById(R.id.bbs_report_cotentET);
			lxrE = (EditText)findViewById(R.id.bbs_report_contactET);
			// The selected tab gets record_fb_bg2 and text color 0xffaf0a16, the other the plain
			// background and 0xf0000000; onClick swaps them the same way.
			btnGyxx.setBackgroundResource(R.drawable.record_fb_bg2);
			btnQgxx.setBackgroundResource(R.drawable.record_fb_bg);
			btnGyxx.setTextColor(0xffaf0a16);
			btnQgxx.setTextColor(0xf0000000);
	 }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.gq_back:
		   finish();
		   break;
		   
		case R.id.btn_gy:
			btnGyxx.setBackgroundResource(R.drawable.record_fb_bg2);
			btnQgxx.setBackgroundResource(R.drawable.record_fb_bg);
			btnGyxx.setTextColor(0xffaf0a16);
			btnQgxx.setTextColor(0xf0000000);
			type = "1";
			// Switching type empties all three fields, so text typed under one type is not posted
			// under the other.
			clearEdit();
			break;
		case R.id.btn_qg:
			btnQgxx.setBackgroundResource(R.drawable.record_fb_bg2);
			btnGyxx.setBackgroundResource(R.drawable.record_fb_bg);
			btnQgxx.setTextColor(0xffaf0a16);
			btnGyxx.setTextColor(0xf0000000);
			clearEdit();
			type = "2";
			break;
		case R.id.btn_report:
			// An empty userId opens LoadOrRegister with TAG set to "finish" instead of posting,
			// and the typed fields stay as they are.
			if(AdvDataShare.userId.equals("")){
		    	AdvDataShare.TAG = "finish";
		    	Intent intent=new Intent();
		    	intent.setClass(this, LoadOrRegister.class);
		    	startActivity(intent);
		    }else{
				String title = titleE.getText().toString();
				String content = contentE.getText().toString();
				String contact = lxrE.getText().toString();
				
				// A form is rejected only when all three fields are empty; a title alone is enough
				// to post.
				if( title.equals("")&& contact.equals("") &&content.equals("") ){
					Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
				} else {
					// User-typed values are URL-encoded so & or = cannot split the query, e.g. a
					// title "a b" goes out as obj.title=a+b; cid, chid, type and uid are appended
					// unencoded.
					sBuilder = new StringBuilder();
					sBuilder.append("obj.cid=");
					sBuilder.append(43);
					sBuilder.append("&obj.chid=");
					sBuilder.append(AdvDataShare.chid);
					sBuilder.append("&obj.type=");
					sBuilder.append(type);
					sBuilder.append("&obj.uid=");
					sBuilder.append(AdvDataShare.userId);
					sBuilder.append("&obj.title=");
					sBuilder.append(encodeParam(title));
					sBuilder.append("&obj.content=");
					sBuilder.append(encodeParam(content));
					sBuilder.append("&obj.tel=");
					sBuilder.append(encodeParam(contact));
					// The dialog opens before execute because onPostExecute is what closes it.
					Utils.onCreateDialog(this);
					new Report().execute();
	                }
		    }
			break;
		default:
			break;
			
		}
	}
	/**
	 * 清空内容
	 */
	private void clearEdit(){
		titleE.setText("");
		contentE.setText("");
		lxrE.setText("");
	}

	/**
	 * Every Java platform must support UTF-8, so the checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
             finish();
        }  
        return super.onKeyDown(keyCode, event);  
    }

	/**
	 * sBuilder must be filled before execute, since doInBackground reads it on the worker thread.
	 */
	public class Report extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			String url = "Needs_Add?" + sBuilder;
			errorCode = "0"; // a failed connection shows as a failed post
			System.out.println("dddddddddddddd"+sBuilder);
			try {
				errorCode = Protocol.getInstance(context).getJsonData(url);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// "1" and "-1" both show the success toast, "0" shows the failure toast, and any other
			// code shows none; the dialog closes in every case.
			if ("0".equals(errorCode)) {
				Toast.makeText(NeedsFbActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();
			} else if ("1".equals(errorCode)) {
				Toast.makeText(NeedsFbActivity.this, "发布成功",
						Toast.LENGTH_SHORT).show();
			} else if ("-1".equals(errorCode)) {
				Toast.makeText(NeedsFbActivity.this, "发布成功",
						Toast.LENGTH_SHORT).show();
			}
			Utils.onfinishDialog();
			
		}
		
	}
}
