/*
 * Shows a paged news list for the menu channel chosen by the count extra, twelve items per
 * request. setListData builds the base url and submits a NewListTask. The task appends dataPage,
 * parses the JSON array with Gson into newsListBean and posts a message to mHandler. The handler
 * refreshes the adapter, or on an empty reply or failed connection sets ifFinish so onLoadMore
 * stops fetching. Tapping a row opens MainMessage, and returning from it reloads from page 1.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.NewsListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;

public class NewsListActivity extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	static NewsListActivity context;
	private XListView listView;
	private NewsListAdapter adapter;
	/**
	 * Set once the server returns no more rows or cannot be reached; while true, onLoadMore
	 * fetches nothing.
	 */
	public boolean ifFinish = false;
	/**
	 * Page number that NewListTask appends to url; onLoadMore raises it, and onCreate and
	 * onActivityResult reset it to 1.
	 */
	public int dataPage = 1;
	private String type;
	private String typeId;
	int count;
	private List<NewsListBean> newsListBean;// 新闻列表数据集合
	public static final int NEWSLISTBEAN_DATA_END = 0x03e9;// 新闻列表数据获取完毕
	/**
	 * True only between onStart and onStop of this activity.
	 */
	static boolean newsListActivity = false;
	public static final int DATA_END = 0x03ea;
	String url;

	@Override
	protected void onStart() {
		newsListActivity = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		newsListActivity = false;
		super.onStop();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_xml);
		context = this;
		Intent intent = getIntent();
		count = intent.getExtras().getInt("count");// 从哪个标签来的标识
		type = intent.getExtras().getString("type");
		typeId = intent.getExtras().getString("typeId");
		init();
		dataPage = 1;
		setListData(count, true);

	}

	/**
	 * The count argument indexes MenuActivity.radioButtonBean to pick the channel id. With delete
	 * set, a list already loaded is emptied and shown empty before the fetch; on the first load
	 * newsListBean is still null and this step is skipped.
	 */
	public void setListData(int count, boolean delete) {
		if (Utils.isConnect(context)) {
			if (delete && newsListBean != null) {
				newsListBean.clear();
				adapter.refresh(newsListBean);
			}
			 // Stored in the field for onLoadMore to reuse, so setListData must have run first; it
			 // ends in page= because the task adds dataPage, giving page=2 on the first load-more.
			 url = "News_List?id="
					+ MenuActivity.radioButtonBean.get(count).getChid()
					+ "&size=12&page=";
			TaskManager.getInstance().submit(
					new NewListTask(Task.TASK_PRIORITY_HEIGHT, url));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void init() {
		listView = (XListView) findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		adapter = new NewsListAdapter(this);
	}

	/**
	 * Pull-to-refresh does nothing, so only load-more and returning from a detail screen fetch
	 * again.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (Utils.isConnect(context)) {
			if (!ifFinish) {
				// The dialog is opened here and closed by either handler message; dataPage rises
				// before the task reads it, e.g. from 1 to 2 on the first pull.
				Utils.onCreateDialog(this);
				dataPage++;
				TaskManager.getInstance().submit(
						new NewListTask(Task.TASK_PRIORITY_HEIGHT, url));
			}
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both prefixes end in id= and are passed to MainMessage with the row's iid; the count
		// extra here carries the row position, not a channel index.
		String page_url = "News_Page?id=";
		String disCount_url = "News_DisCount?id=";
		String getId = adapter.getList().get(position).getIid();
		AdvDataShare.mesageId = adapter.getList().get(position).getChid();
		System.out.println(" messageId  "+ AdvDataShare.mesageId);
		AdvDataShare.contentSign = "MainListViewAdapter";
		AdvDataShare.infoTyoe = type;
		Intent intent = new Intent();
		intent.putExtra("count", position);
		intent.putExtra("mainlistName", adapter.getList().get(position)
				.getTitle());
		intent.putExtra("id", getId);
		intent.putExtra("page_url", page_url);
		intent.putExtra("disCount_url", disCount_url);
		intent.setClass(this, MainMessage.class);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from a detail screen reloads the list from page 1.
		ifFinish = false;
		dataPage = 1;
		setListData(count, true);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Built on the UI thread with the activity, so handleMessage runs there and can touch the
	 * views that NewListTask's worker thread updates through it.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				refreshAdapter();// 更新
				Utils.onfinishDialog();
				break;
			case DATA_END:
				ifFinish = true;
				Toast.makeText(NewsListActivity.this, R.string.not_data,
						Toast.LENGTH_SHORT).show();
				Utils.onfinishDialog();
				break;
			}
		}

	};

	private void refreshAdapter() {
		// Appends a copy of the page, so the task may replace newsListBean while it is shown.
		adapter.setList(newsListBean);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Scrolls to the start of the newest page: with 12 rows per page, page 3 gives (3 - 1) *
		// 12 = 24.
		listView.setSelection((dataPage - 1) * 12);
	}

	/**
	 * 异步获取数据
	 */
	class NewListTask extends Task {
		/**
		 * Base url ending in page=; dataPage is read when doTask runs, not when the task is
		 * submitted.
		 */
		String url;

		public NewListTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				String newsListString = Protocol.getInstance(
						NewsListActivity.this).getJsonData(url + dataPage);
				// A null reply and a literal [] both count as the end of the data.
				if (newsListString != null && !newsListString.equals("[]")) {
					Type type = new TypeToken<ArrayList<NewsListBean>>() {
					}.getType();
					Gson gson = new Gson();
					if (newsListBean != null) {
						newsListBean.clear();
					}
					newsListBean = gson.fromJson(newsListString, type);
					mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);// 刷新

				} else {
					mHandler.sendEmptyMessage(DATA_END);// 没数据了
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				// A failed or timed-out connection also posts DATA_END. This sets ifFinish and
				// blocks load-more until onActivityResult clears it.
				mHandler.sendEmptyMessage(DATA_END);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DATA_END);
			}
		}

	}
}
