/*
 * Shows one tab's company list inside MenuActivity's pager. onCreate reads the type, typeId and
 * count extras. setListData then requests Company_List for the chid of
 * MenuActivity.radioButtonBean at index count. ImageListTask fetches and parses the JSON and
 * reports through mHandler, which either gives the new list to the adapter or marks the end and
 * shows a no-data toast; both close the loading dialog opened in MenuActivity.initPager.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.ImageCompanyAdapter;
import norvilia.android.tsou.bean.CompanyImageBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;

public class MenuCompanyListActivity extends Activity implements XListView.IXListViewListener{
	
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	static MenuCompanyListActivity context;
	private XListView listView;
	public ImageCompanyAdapter adapter;
	
	private List<CompanyImageBean> companyImageBeanList;
	
	public static final int IMAGE_DATA_END = 1001;
	public static final int DATA_END = 1002;
	// 是否已是最后一页
	public boolean ifFinish=false;
	//当前的页数
	public int dataPage = 1;
	
	/**
	 * Index into MenuActivity.radioButtonBean, which must already be filled when setListData runs.
	 */
	int count;
	private String type;
	private String typeId;
	
	/**
	 * 处理数据加载结果
	 * 
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Gives the parsed list and the tab's type to the adapter and attaches it to the list
			// view on the main thread.
			case IMAGE_DATA_END:
				adapter.notifyDataSetChanged();
				adapter.setType(type, typeId);
				adapter.setList(companyImageBeanList);
				listView.setAdapter(adapter);
				Utils.onfinishDialog();
				break;
			// Reached on a null or "[]" response or a connection failure, and records in ifFinish
			// that no more pages follow.
			case DATA_END:
				ifFinish=true;
				Toast.makeText(
						MenuCompanyListActivity.this,
						R.string.not_data,
						Toast.LENGTH_SHORT).show();
				Utils.onfinishDialog();
				break;
			}
		}
	};
	String url;
	@Override
	protected void onResume() {
		super.onResume();
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_image_list);
		context=this;
		Intent intent=getIntent();
			type=intent.getExtras().getString("type");
			typeId=intent.getExtras().getString("typeId");
			count = intent.getExtras().getInt("count");
		init();
		// delete is true here, but on first load the list is still null, so nothing is cleared.
		setListData(count,true);
	}

	private void init() {
		listView=(XListView)findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		adapter=new ImageCompanyAdapter(this, getWindowManager());
	}
	
	/**
	 * With delete set and an earlier list present, empties it and refreshes the adapter so old
	 * companies vanish before the reload. Without a connection only a toast appears and no request
	 * is made.
	 */
	public void setListData(int count,boolean delete){
		if(Utils.isConnect(context)){
			if(delete&&companyImageBeanList!=null){
				companyImageBeanList.clear();
				adapter.refresh(companyImageBeanList);
			}
			// The URL ends at "page=", and the task appends dataPage when it runs, so dataPage 1
			// requests ...&size=36&page=1.
			url="Company_List?id="+MenuActivity.radioButtonBean.get(count).getChid()+"&size=36&page=";
			TaskManager.getInstance().submit(
					new ImageListTask(
							Task.TASK_PRIORITY_HEIGHT,
							url));
		}else{
			Toast.makeText(
					context,
					R.string.waiting_no_net,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 该类为任务类
	 */
	class ImageListTask extends Task {
		String url;

		public ImageListTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				String newsListString = Protocol
						.getInstance(
								MenuCompanyListActivity.this)
						.getJsonData(url+dataPage);
				if (newsListString != null&&!newsListString.equals("[]")) {
					Type listType = new TypeToken<ArrayList<CompanyImageBean>>() {
					}.getType();
					Gson gson = new Gson();
					// The previous list is emptied before its reference is replaced by the newly
					// parsed list.
					if(companyImageBeanList!=null){companyImageBeanList.clear();}
					companyImageBeanList = gson.fromJson(newsListString, listType);
					mHandler.sendEmptyMessage(IMAGE_DATA_END);
				}else{
					mHandler.sendEmptyMessage(DATA_END);
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DATA_END);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DATA_END);
			}
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
}
