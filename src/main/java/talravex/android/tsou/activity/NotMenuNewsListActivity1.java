/*
 * Shows a list of news items fetched as JSON, in one of three modes picked by the shared
 * AdvDataShare.contentSign flag: a channel list, a "show" list, or a search result. onCreate reads
 * the launch extras, init builds the title bar and XListView, and then setListData or the search
 * branch submits a ListTask to TaskManager. ListTask fetches one page, parses it with Gson into
 * the newsListBean field and posts a message to mHandler, which hands the list to the adapter on
 * the main thread. Pulling to load more bumps dataPage and resubmits the same base url until a
 * fetch returns nothing or fails and sets ifFinish.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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

import norvilia.android.tsou.adapter.NewsListAdapter1;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;

public class NotMenuNewsListActivity1 extends Activity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private TextView txtTextView;
	private ImageView titBackImg;
	private XListView listView;
	private NewsListAdapter1 adapter;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate before any
	 * fetch and used as the Context for connectivity checks and toasts.
	 */
	static NotMenuNewsListActivity1 context;
	private String type;
	private String typeId;
	/**
	 * Base request path ending in "page=", built by setListData; ListTask appends dataPage, so
	 * with id 5 and dataPage 2 the request is "Show_List?id=5&size=12&page=2". It stays null in
	 * search mode, which passes its own path straight to ListTask.
	 */
	String url;
	int count;//得到是哪一个listView，根据点击的条目决定
	int page;// 得到是第几页的数据
	int num;
	private String id;
	// 页码
	public int dataPage = 1;
	/**
	 * Latest parsed page, written by ListTask off the main thread and read by mHandler only after
	 * the NEWSLISTBEAN_DATA_END message, so the field is replaced before that message is sent.
	 */
	private List<NewsListBean> newsListBean = null;
	/**
	 * Once true, onLoadMore does nothing, so paging stops for the rest of this activity's life.
	 */
	public boolean ifFinish = false;
	public static final int NEWSLISTBEAN_DATA_END = 1001;
	public static final int DATA_END = 1002;
	// 用于收集Handler发回来的消息，并将这些消息加入到消息队列当中-->主线程的消息循环队列里
	public Handler mHandler = new Handler() {
		// Runs on the main thread because the Handler was created there with no explicit Looper,
		// which is why ListTask reports through messages instead of touching views itself.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				adapter.notifyDataSetChanged();
				adapter.setList(newsListBean);
				listView.setAdapter(adapter);
				Utils.onfinishDialog();
				break;

			case DATA_END:
				// An empty "[]" page, a null response and a load-more in search mode all end here,
				// so any of them stops further paging.
				ifFinish = true;
				Toast.makeText(NotMenuNewsListActivity1.this, R.string.not_data, Toast.LENGTH_SHORT).show();
				Utils.onfinishDialog();
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.listview_xml);
		if (newsListBean != null) {
			newsListBean.clear();
		}
		context = this;
		Intent intent = getIntent();
		// 通过Intent得到传入的参数
		if (!AdvDataShare.contentSign.equals("MainSearchActivity")) {
			// Search launches carry no list extras, so count, page, num, type and typeId are read
			// only in the other modes and keep their defaults of 0 or null for search.
			count = intent.getExtras().getInt("count");
			page = intent.getExtras().getInt("page");
			num = intent.getExtras().getInt("num");
			type = intent.getExtras().getString("type");
			typeId = intent.getExtras().getString("typeId"); // 专题id
		}
		if (AdvDataShare.contentSign.equals("ChannelActivity")) {
			init();
			setListData(count);
		}else if(AdvDataShare.contentSign.equals("show")){
			id = intent.getExtras().getString("id");
			init();
			setListData(count);
		} else if(AdvDataShare.contentSign.equals("MainSearchActivity")){
			init();
			// The search query is sent as one request with no page parameter, so search never
			// pages. The text is encoded, so "&" or "#" in it stay part of the search.
			String urs = "News_SchAll?id=43&str="+Uri.encode(AdvDataShare.grabbleStr);
			if (Utils.isConnect(context)) {
				TaskManager.getInstance().submit(
						new ListTask(Task.TASK_PRIORITY_HEIGHT,urs));
			} else {
				Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds the base url for the current mode and submits the first fetch; dataPage is not reset
	 * here, so page 1 is fetched only because dataPage starts at 1. With no connection it only
	 * shows a toast and the list stays empty.
	 */
	public void setListData(int count) {
		if (Utils.isConnect(context)) {
			if(AdvDataShare.contentSign.equals("show")){
				url = "Show_List?id="+id+"&size=12&page=";
			}else{
				// count is the channel's index, page * PAGECOUNT + num, as init uses for the title.
				url = "News_List?id=" + AdvDataShare.channelBean.get(count).getChid()
				+ "&size=12&page=";//得到资讯的网址
			}
			TaskManager.getInstance().submit(
					new ListTask(Task.TASK_PRIORITY_HEIGHT,url));
			} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Must run before any ListTask result arrives, since mHandler uses listView and adapter.
		 * Outside search, the title comes from channelBean at page * PAGECOUNT + num, so those
		 * extras must point at an existing entry.
		 */
		private void init() {
			if (AdvDataShare.contentSign.equals("MainSearchActivity")) {  
				AdvDataShare.title = getString(R.string.grabble);
			} else {
				AdvDataShare.title = AdvDataShare.channelBean.get(page * Constants.PAGECOUNT + num).getTitle();  
			}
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
			listView = (XListView) findViewById(R.id.xListView);
			listView.setPullLoadEnable(true);
			listView.setOnItemClickListener(this);
			listView.setXListViewListener(this);
			adapter = new NewsListAdapter1(this);
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, android.view.View arg1,
				int position, long arg3) {
			Intent intent = new Intent();
			intent.putExtra("count", position);
			// The clicked position is used directly as an index into the adapter's
			// list.
			intent.putExtra("mainlistName", adapter.getList().get(position).getTitle());
			if (!AdvDataShare.contentSign.equals("MainSearchActivity")) {
				AdvDataShare.infoTyoe = type;
			}
			String id;
			String page_url;
			String disCount_url ;
			// Show items open ZhWebActivity keyed by getId, with the Show_Page path and extra item
			// fields; other items open MainMessage keyed by getIid, with the News_Page and
			// News_DisCount paths.
			if(AdvDataShare.contentSign.equals("show")){
				id = adapter.getList().get(position).getId();
				page_url = "Show_Page?id=";
				disCount_url = " ";
				intent.putExtra("id",id);
				intent.putExtra("page_url", page_url);
				intent.putExtra("disCount_url", disCount_url);
				intent.putExtra("logo",adapter.getList().get(position).getLogo());
				intent.putExtra("regtime",adapter.getList().get(position).getRegtime());
				intent.putExtra("master",adapter.getList().get(position).getMaster());
				intent.putExtra("status",adapter.getList().get(position).getStatus());
				intent.setClass(NotMenuNewsListActivity1.this, ZhWebActivity.class);
			}else{
				id =  adapter.getList().get(position).getIid();
			    page_url = "News_Page?id=";
			    disCount_url = "News_DisCount?id=";
				intent.putExtra("id",id);
				intent.putExtra("page_url", page_url);
				intent.putExtra("disCount_url", disCount_url);
				intent.setClass(NotMenuNewsListActivity1.this, MainMessage.class);
			}
			startActivity(intent);
		}

		/**
		 * One fetch for the given path; doTask reads the mode from contentSign again when it runs,
		 * and only the channel and show modes append dataPage.
		 */
		class ListTask extends Task {
			String url;

			public ListTask(int priority, String url) {
				super(priority);
				this.url = url;
			}

			@Override
			protected void doTask() {
				String newsListString = null;
				// getJsonData方法通过URl获取Json串
				if (AdvDataShare.contentSign.equals("ChannelActivity")) {
					try {
						newsListString = Protocol.getInstance(NotMenuNewsListActivity1.this).getJsonData(url
								+ dataPage);
					} catch (HttpHostConnectException e) {
						// A failed connection or timeout leaves newsListString null, which ends in
						// DATA_END and stops paging.
						e.printStackTrace();
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
					}
				}else if(AdvDataShare.contentSign.equals("MainSearchActivity")){
					try {
						newsListString = Protocol.getInstance(NotMenuNewsListActivity1.this).getJsonData(url);
					} catch (HttpHostConnectException e) {
						e.printStackTrace();
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
					}
				}else if(AdvDataShare.contentSign.equals("show")){
					try {
						newsListString = Protocol.getInstance(NotMenuNewsListActivity1.this).getJsonData(url
								+ dataPage);
					} catch (HttpHostConnectException e) {
						e.printStackTrace();
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
					}
				}
				// 当不等于[]的时候就是数据不为空
				if (newsListString != null && !newsListString.equals("[]")) {
					Type listType = new TypeToken<ArrayList<NewsListBean>>() {
					}.getType();
					Gson gson = new Gson();
					if (newsListBean != null) {
						newsListBean.clear();
					}
					// The field now points at the new page's list, which mHandler picks up after
					// the message below.
					newsListBean = gson.fromJson(newsListString, listType);
					mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
				} else {
					mHandler.sendEmptyMessage(DATA_END);
				}
			}
		}
		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onLoadMore() {
			// Without a connection dataPage is not advanced, so the same page is requested on the
			// next try.
			if (!ifFinish) {
				if (Utils.isConnect(context)) {
					Utils.onCreateDialog(this);
					dataPage++;
					// Channel and show modes reuse the url built in setListData; search has no
					// paged path, so it reports the end at once, which also closes the dialog just
					// opened.
					if (AdvDataShare.contentSign.equals("ChannelActivity")||AdvDataShare.contentSign.equals("show")) {
						TaskManager.getInstance().submit(
								new ListTask(Task.TASK_PRIORITY_HEIGHT,url));
					}else if (AdvDataShare.contentSign.equals("MainSearchActivity")) {
						mHandler.sendEmptyMessage(DATA_END);
					}
				} else {
					Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
				}
			}
		}



}
