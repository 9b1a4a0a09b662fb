/*
 * Search screen that, on start, fetches a paged list of suggestion strings and shows them under a
 * text box. Pages come from GrabbleHoodTask on TaskManager, which reads the shared url and
 * dataPage, stores the parsed list in grabbleHoodBeanList and posts to mHandler; the handler then
 * binds that list on the main thread. Tapping a suggestion copies its text into the box, and the
 * search button passes that text to NotMenuNewsListActivity through AdvDataShare. The back key
 * asks for confirmation before closing.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.GrabbleHoodAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.GrabbleHoodBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;

/**
 * 搜索
 */
public class MainSearchActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	/**
	 * 1-based page number that is appended to url when GrabbleHoodTask runs; onLoadMore raises it.
	 */
	public int dataPage=1;
	public static final int NEWSLISTBEAN_DATA_END=1001;
	public static final int DATA_END=1002;
	/**
	 * Set by DATA_END and never cleared here, which stops onLoadMore from requesting more pages.
	 */
	public boolean ifFinish=false;
	/**
	 * Static, so it is shared across instances of this activity and replaced each time init runs.
	 */
	public static GrabbleHoodAdapter adapter;
	Button grabble_bt;
	EditText grabble_e;
	TextView titTextView;
	XListView listView;
	Context context;
	ImageView title_back_img;
	String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_search);
		context=this;
		init();
		setListData();

	}

	public void setListData() {

		if (Utils.isConnect(context)) {
			 // The page number is left off and the task adds dataPage, so the first request ends
			 // in page=1.
			 url="SchKey_Cid?id="+43+"&size="+12+"&page=";
			TaskManager.getInstance().submit(new GrabbleHoodTask(Task.TASK_PRIORITY_HEIGHT,url));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}

	}
	
	private void init(){
		titTextView=(TextView)findViewById(R.id.top_title_tv);
		titTextView.setText("搜索");
		grabble_bt=(Button)findViewById(R.id.grabble_bt);
		grabble_bt.setOnClickListener(this);
		grabble_e=(EditText) findViewById(R.id.grabble_e);
		listView = (XListView) findViewById(R.id.xListView);
		title_back_img=(ImageView) findViewById(R.id.title_back_img);
		// The back arrow is hidden, so leaving goes through the back-key dialog in onKeyDown.
		title_back_img.setVisibility(View.GONE);
		listView.setPullLoadEnable(true);	
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		// Attached to the list only once the first page arrives.
		adapter = new GrabbleHoodAdapter(this);
	}

	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				adapter.notifyDataSetChanged();
				adapter.setList(grabbleHoodBeanList);
				listView.setAdapter(adapter);
				// Scrolls to the first row of the newest page; for example, dataPage 2 gives
				// (2-1)*12 = 12.
				listView.setSelection((dataPage-1)*12);
				break;
				
			case DATA_END:
				ifFinish=true;
				Toast.makeText(MainSearchActivity.this, R.string.not_data, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	public void onClick(View v) {
		switch (v.getId()) {
		//查询
		case R.id.grabble_bt:
			AdvDataShare.contentSign="MainSearchActivity";
			// The query travels through the shared AdvDataShare field rather than the Intent, and
			// contentSign is set to this class's name.
			AdvDataShare.grabbleStr=grabble_e.getText().toString();
			Intent intentnews=new Intent(MainSearchActivity.this,NotMenuNewsListActivity.class);
			startActivity(intentnews);
			break;
		}
	}
	
	/**
	 * Written by GrabbleHoodTask before it posts NEWSLISTBEAN_DATA_END, and read by the handler.
	 */
	List<GrabbleHoodBean> grabbleHoodBeanList;
	class GrabbleHoodTask extends Task {
		
		String url;
		public GrabbleHoodTask(int priority,String url) {
			super(priority);
			this.url=url;
		}
		
		@Override
		protected void doTask() {
			
			try {
				
				String hoodString=Protocol.getInstance(MainSearchActivity.this).getJsonData(url+dataPage);
				// A null reply or the literal "[]" ends paging.
				if(hoodString!=null&&!hoodString.equals("[]")){
	
					Type listType = new TypeToken<ArrayList<GrabbleHoodBean>>(){}.getType();
					Gson gson = new Gson();
					grabbleHoodBeanList= gson.fromJson(hoodString, listType);

					mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
				}else{
					mHandler.sendEmptyMessage(DATA_END);
				}
				
			} catch (HttpHostConnectException e) {
				// These two failures end paging as an empty reply does.
				e.printStackTrace();
				mHandler.sendEmptyMessage(DATA_END);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DATA_END);
			}
		}
		
	}

	/*
     *下拉刷新 
    */
	public void onRefresh() {
		
	}

	/* 
     *刷新更多
    */
	public void onLoadMore() {
		
		if(Utils.isConnect(context)){
			if(!ifFinish){
				// Raised only when online and not yet finished; the task reads the new value when
				// it runs.
				dataPage++;
				TaskManager.getInstance().submit(new GrabbleHoodTask(Task.TASK_PRIORITY_HEIGHT,url));
			}
		}else{
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only fills the box; the search starts when the button is pressed.
		grabble_e.setText(adapter.getList().get(position).getStr());
		
	}
	
	/**
	 * Returning true for the back key consumes it, so the activity closes only through the
	 * dialog's positive button. Other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键监听
		boolean isQuit = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isQuit = true;
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.quit))
					.setMessage(getString(R.string.isQuit));
			b.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					MainSearchActivity.this.finish();
				}
			}).setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();

		} else {
			isQuit = super.onKeyDown(keyCode, event);
		}

		return isQuit;
	}

}
