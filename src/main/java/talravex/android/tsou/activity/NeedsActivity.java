/*
 * Lists entries for one channel in two kinds, 1 and 2, chosen by two tab buttons. onCreate takes
 * the channel id from the Intent or from the shared channel list. Each load then runs getData on a
 * new thread, which parses the JSON reply into listTestBean and posts ADVERTISING_END so mHandler
 * puts the rows into the adapter. Tapping a row opens MainMessage with that row's id and title.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.NeedsAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.TestBean;
import norvilia.android.tsou.listview.XListView;

import tiansou.protocol.Protocol;

public class NeedsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button btn_gyxx,btn_qgxx;
	private ImageButton gqListBack;
	private Button gq_list_fb;
	private XListView xListView;
	private NeedsAdapter testAdapter;
	/**
	 * Message code that getData posts once a parsed list is ready.
	 */
	public static final int ADVERTISING_END = 1000;
	//type页面类型
	  private String type,typeId;
	  //id分类id
	  String chid;
	//通道的集合,点击的第几个
	int page;
	//供应信息或者求购信息
	int num;
	//当前栏目在频道列表中的位置
	int count;
	//list集合
	private List<TestBean> listTestBean;
	/**
	 * 进行handler控制UI的更新
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The adapter's old rows are cleared and replaced with listTestBean, then the adapter
			// is set on xListView again so the list redraws with the new rows.
			switch (msg.what) {
			case ADVERTISING_END:
				testAdapter.notifyDataSetChanged();
				testAdapter.getList().clear();
				testAdapter.setList(listTestBean);
				xListView.setAdapter(testAdapter);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.needs);
		Intent intent = getIntent();
		// ID
		type = intent.getExtras().getString("type");
		typeId = intent.getExtras().getString("typeId");
		page=intent.getExtras().getInt("page");
		num=intent.getExtras().getInt("num");
		count=intent.getExtras().getInt("count");
		init();
		// The "id" extra takes priority; without it, the channel id comes from the channel at
		// index count in AdvDataShare.channelBean. The id must be numeric, because Integer.valueOf
		// throws on anything else.
		chid=intent.getExtras().getString("id");
		if (chid == null)
			chid=AdvDataShare.channelBean.get(count).getChid();
		AdvDataShare.chid=Integer.valueOf(chid);
		// The network request runs off the UI thread; kind 1 is loaded first, matching the tab
		// that init highlights.
		new Thread() {
			public void run() {
				getData(chid,1);
			}
		}.start();
	}
	/**
	 * 通过请求服务器 获取JSON格式字符串 (on a worker thread; the rows reach the list through mHandler)
	 */
	private void getData(String chid,int type) {
		// This int type is the list kind (1 or 2) and hides the String field of the same name.
		// Example: chid "12" and kind 2 request Needs_List?id=12&type=2.
		String url = "Needs_List?id="+chid+"&type="+type;
		try {
			String testData = Protocol.getInstance(this).getJsonData(url);
			// A "[]" reply empties the list, so no rows of the previously loaded type stay on
			// screen; a failed request (null) keeps them.
			if (testData != null) {
				// Only a null reply, such as after a failed request, leaves the list as it was;
				// "[]" parses to an empty list.
				Type listType = new TypeToken<ArrayList<TestBean>>() {
				}.getType();
				Gson gson = new Gson();
				if (listTestBean != null) {// 清空缓存数据
					listTestBean.clear();
				}
				listTestBean = gson.fromJson(testData, listType);
				mHandler.sendEmptyMessage(ADVERTISING_END);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		}
	}
	public void init(){
		//列表
		btn_qgxx=(Button) findViewById(R.id.btn_qgxx);
		btn_qgxx.setOnClickListener(this);
		btn_gyxx=(Button) findViewById(R.id.btn_gyxx);
		btn_gyxx.setOnClickListener(this);
		gq_list_fb=(Button) findViewById(R.id.gq_list_fb);
		gq_list_fb.setOnClickListener(this);
		gqListBack=(ImageButton) findViewById(R.id.gq_list_back);
		gqListBack.setOnClickListener(this);
		//xlistView
		xListView=(XListView) findViewById(R.id.xListView);
		xListView.setOnItemClickListener(this);
		testAdapter=new NeedsAdapter(this);
		//设置背景
		btn_gyxx.setBackgroundResource(R.drawable.record_fb_bg2);
  	    btn_qgxx.setBackgroundResource(R.drawable.record_fb_bg);
  	    btn_gyxx.setTextColor(0xFFAF0A16);
  	    btn_qgxx.setTextColor(0XF0000000);
	  }
	@Override
	public void onClick(View v) {
		 switch (v.getId()){
		 case R.id.gq_list_back:
			 finish();
			 break;
		 case R.id.gq_list_fb:
			 Intent intent=new Intent( this,NeedsFbActivity.class);
			 startActivity(intent);
			 break;
		 case R.id.btn_gyxx:
			 // Each tab moves the highlight to itself and reloads the list for its kind: btn_gyxx
			 // loads kind 1 and btn_qgxx loads kind 2.
			 btn_gyxx.setBackgroundResource(R.drawable.record_fb_bg2);
	  	     btn_qgxx.setBackgroundResource(R.drawable.record_fb_bg);
	  	     btn_gyxx.setTextColor(0xFFAF0A16);
	  	     btn_qgxx.setTextColor(0XF0000000);
	  	     new Thread() {
	  	    	 public void run() {
	  	    		 getData(chid,1);
	  	    	 }
	  	     }.start();
			 break;
		 case R.id.btn_qgxx:
			 btn_qgxx.setBackgroundResource(R.drawable.record_fb_bg2);
	  	     btn_gyxx.setBackgroundResource(R.drawable.record_fb_bg);
	  	     btn_qgxx.setTextColor(0xFFAF0A16);
	  	     btn_gyxx.setTextColor(0XF0000000);
	  	     new Thread() {
	  	    	 public void run() {
	  	    		 getData(chid, 2);
	  	    	 }
	  	     }.start();
			 break;
		 }	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shared fields tell the opened screen which list it came from and the page type.
		AdvDataShare.contentSign = "NeedsActivity";
		AdvDataShare.infoTyoe=type;
		String page_url="Needs_Page?id=";
		String disCount_url="";
		// The row is read straight from the adapter's list by position, so that list must still
		// hold the rows shown on screen.
		String getId=testAdapter.getList().get(position).getId();
		Intent intent = new Intent();
		intent.putExtra("count", position);
		intent.putExtra("mainlistName", testAdapter.getList().get(position).getTitle());
		intent.putExtra("id", getId);
		intent.putExtra("page_url", page_url);
		intent.putExtra("disCount_url", disCount_url);
		intent.setClass( this, MainMessage.class);
		// The detail screen is started for a result with request code 100.
		this.startActivityForResult(intent, 100);
 }	
}
