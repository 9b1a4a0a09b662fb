/*
 * Shows one channel's entries as a paged list and opens MainMessage when an entry is tapped.
 * onCreate reads the count, page and num extras. init titles the screen from the channel list, and
 * setListData builds a base url from the channel at index count and submits a ListTask. The task
 * appends dataPage to that url, parses the JSON into newsListBean and sends mHandler a message.
 * The handler then either shows that page or sets ifFinish, which stops onLoadMore from asking for
 * more.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import norvilia.android.tsou.adapter.EmploymentAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;

/** 招聘求职二级界面 */
public class EmploymentActivity extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * Message codes: this one means a page was parsed into newsListBean, and DATA_END means no
	 * data came back.
	 */
	public static final int NEWSLISTBEAN_DATA_END = 1001;
	public static final int DATA_END = 1002;
	/**
	 * Used together in init as the index page * Constants.PAGECOUNT + num into
	 * AdvDataShare.channelBean.
	 */
	int num, page;
	Context context;
	XListView listView;
	/**
	 * Index into AdvDataShare.channelBean whose chid goes into the list url.
	 */
	int count; // 触发数据刷新标示
	TextView titTextView;
	/**
	 * Set by the DATA_END message; while true, onLoadMore does nothing.
	 */
	public boolean ifFinish = false;
	/**
	 * Page number that ListTask appends to url; the first request asks for page 1.
	 */
	int dataPage = 1;
	ImageView title_back_img;
	/**
	 * Base request ending in "page="; the page number is added only when the task runs.
	 */
	String url;
	private EmploymentAdapter adapter = null;
	private List<NewsListBean> newsListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_collection);
		context = this;
		Intent intent = getIntent();
		count = intent.getExtras().getInt("count");
		page = intent.getExtras().getInt("page");
		num = intent.getExtras().getInt("num");
		init();
		setListData(count);
	}

	private void init() {
		titTextView = ((TextView) findViewById(R.id.top_title_tv));
		// The title comes from a different index than the chid in setListData, which uses count
		// alone.
		AdvDataShare.title = AdvDataShare.channelBean.get(
				page * Constants.PAGECOUNT + num).getTitle();
		titTextView.setText(AdvDataShare.title);
		listView = (XListView) findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		title_back_img = (ImageView) findViewById(R.id.title_back_img);
		adapter = new EmploymentAdapter(getBaseContext());
		title_back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmploymentActivity.this.finish();
			}
		});
	}

	public void setListData(int count) {
		if (Utils.isConnect(context)) {
			// With chid "5" this gives "News_List?id=5&size=12&page=", and the task requests
			// "...page=1".
			url = "News_List?id="
					+ AdvDataShare.channelBean.get(count).getChid()
					+ "&size=12&page=";
			TaskManager.getInstance().submit(
					new ListTask(Task.TASK_PRIORITY_HEIGHT, url));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is read from the adapter's list, which holds only the latest page set by
		// the handler.
		String getId = adapter.getList().get(position).getIid();
		String page_url = "News_Page?id=";
		String disCount_url = "News_DisCount?id=";
		Intent intent = new Intent();
		intent.putExtra("mainlistName", adapter.getList().get(position)
				.getTitle());
		intent.putExtra("count", position);
		intent.putExtra("id", getId);
		intent.putExtra("page_url", page_url);
		intent.putExtra("disCount_url", disCount_url);
		intent.setClass(this, MainMessage.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (!ifFinish) {
			if (Utils.isConnect(context)) {
				// Incremented only when online, so a failed connectivity check does not skip a
				// page.
				dataPage++;
				// The shared AdvDataShare.contentSign picks the path: "EmploymentActivity"
				// fetches, "MainSearchActivity" ends paging at once, and any other value opens no
				// dialog and sends nothing.
				if (AdvDataShare.contentSign.equals("EmploymentActivity")) {
					Utils.onCreateDialog(EmploymentActivity.this);
					TaskManager.getInstance().submit(
							new ListTask(Task.TASK_PRIORITY_HEIGHT, url));
				} else if (AdvDataShare.contentSign
						.equals("MainSearchActivity")) {
					Utils.onCreateDialog(EmploymentActivity.this);
					mHandler.sendEmptyMessage(DATA_END);
				}
			} else {
				Toast.makeText(context, R.string.waiting_no_net,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ListTask extends Task {
		String url;

		public ListTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			String newsListString = null;
			// Fetches only while contentSign matches; otherwise newsListString stays null and the
			// task reports DATA_END, just as it does after either caught connection exception.
			if (AdvDataShare.contentSign.equals("EmploymentActivity")) {
				try {
					newsListString = Protocol.getInstance(
							EmploymentActivity.this).getJsonData(
							url + dataPage);
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				}
			}
			if ((newsListString == null || newsListString.equals("[]"))) {
				mHandler.sendEmptyMessage(DATA_END);
			} else {
				Type listType = new TypeToken<ArrayList<NewsListBean>>() {
				}.getType();
				Gson gson = new Gson();
				// The previous page's list is emptied and then replaced, so newsListBean only ever
				// holds the newest page.
				if (newsListBean != null) {
					newsListBean.clear();
				}
				newsListBean = gson.fromJson(newsListString, listType);
				mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
			}
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				adapter.notifyDataSetChanged();
				adapter.setList(newsListBean);
				listView.setAdapter(adapter);
				// Jumps to the first row of the new page: with 12 rows per request, page 3 gives
				// (3 - 1) * 12 = 24.
				listView.setSelection((dataPage - 1) * 12);// 控制加载后跳转
				Utils.onfinishDialog();
				break;
			case DATA_END:
				// Ends paging for the life of this screen; nothing in this class resets the flag.
				ifFinish = true;
				Toast.makeText(EmploymentActivity.this, R.string.not_data,
						Toast.LENGTH_SHORT).show();
				Utils.onfinishDialog();
				break;
			}
		}
	};

}
