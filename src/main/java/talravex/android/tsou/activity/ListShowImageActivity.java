/*
 * Shows one page of news items for the id passed in the intent, with the current latitude and
 * longitude in the request. Tapping an item opens MainMessage. onCreate reads its extras, and init
 * titles the screen from AdvDataShare.channelBean, hiding the title bar when isTitle is "false".
 * setListData submits a ListTask. The task fetches page dataPage, parses the JSON into datalist
 * and messages mHandler, which hands datalist to the adapter. onLoadMore is empty and nothing here
 * changes dataPage, so only page 1 is ever requested.
 */
package talravex.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import norvilia.android.tsou.adapter.ListShowImageAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.StaticConstant;

public class ListShowImageActivity extends Activity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Static, set in onCreate and used by the connectivity check and the offline toast.
	 */
	static ListShowImageActivity context;
	View main_title;
	private ListShowImageAdapter adapter;
	int num, page;
	/**
	 * Message codes: this one means datalist was filled, and DATA_END means nothing usable came
	 * back.
	 */
	public static final int NEWSLISTBEAN_DATA_END = 1001;
	public static final int DATA_END = 1002;

	private XListView listView;
	int count; // 触发数据刷新标示
	/**
	 * Appended to url by the task; it stays 1 in this class.
	 */
	int dataPage = 1;
	private List<NewsListBean> datalist;
	private ImageView titBackImg;
	String url;
	private TextView txtTextView;
	private String typeId;
	private String type;
	private String isTitle;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_xml);
		main_title = findViewById(R.id.main_title);
		if (datalist != null) {
			datalist.clear();
		}
		context = this;
		Intent intent = getIntent();
		type = intent.getExtras().getString("type");
		typeId = intent.getExtras().getString("typeId");
		count = intent.getExtras().getInt("count");
		page = intent.getExtras().getInt("page");
		num = intent.getExtras().getInt("num");
		id = intent.getExtras().getString("id");
		isTitle = intent.getExtras().getString("isTitle");
		init();
		setListData(count);
	}

	private void init() {
		// 顶部信息条数据更新
		AdvDataShare.title = AdvDataShare.channelBean.get(
				page * Constants.PAGECOUNT + num).getTitle();
		txtTextView = (TextView) findViewById(R.id.top_title_tv);
		txtTextView.setText(AdvDataShare.title);
		titBackImg = (ImageView) findViewById(R.id.title_back_img);
		titBackImg.setVisibility(View.VISIBLE);
		titBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Only the exact string "false" hides the bar; a missing extra leaves it visible.
		if (isTitle != null && !isTitle.equals("") && isTitle.equals("false")) { // 如果isTitle
																					// 为“false”则隐藏标题栏
			main_title.setVisibility(View.GONE);
		}
		// 中部栏目按钮部分
		listView = (XListView) findViewById(R.id.xListView);
		listView.setPullLoadEnable(true); // 控制加载更多打开或者关闭
		listView.setOnItemClickListener(this); // listView点击事件
		listView.setXListViewListener(this); // 做滑动加载更多
		adapter = new ListShowImageAdapter(ListShowImageActivity.this);
	}

	public void setListData(int count) {
		if (Utils.isConnect(context)) {
			// With id "7", latitude 30.5 and longitude 120.1, this gives
			// "News_List?id=7&size=12&lat=30.5&lng=120.1&page=", and the task adds "1".
			url = "News_List?id=" + id + "&size=12&lat="
					+ StaticConstant.latitude + "&lng="
					+ StaticConstant.longitude + "&page=";
			TaskManager.getInstance().submit(
					new ListTask(Task.TASK_PRIORITY_HEIGHT, url));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// ListShowImage被点击触发事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses datalist, which the handler also passes to the adapter, so the row lookups below
		// assume both lists still match.
		AdvDataShare.mesageId = datalist.get(position).getChid();
		System.out.println(" messageId  " + AdvDataShare.mesageId);
		Intent intent = new Intent();
		if (EffectConstant.GPS) { // 是否携带经纬度信息
			// Double.valueOf throws when maplat or maplng is null or not a number.
			StaticConstant.endLatitude = Double.valueOf(datalist.get(position)
					.getMaplat());
			StaticConstant.endLongitude = Double.valueOf(datalist.get(position)
					.getMaplng());
			// As strings: MainMessage reads them with getString.
			intent.putExtra("maplat", String.valueOf(StaticConstant.endLatitude));
			intent.putExtra("maplng", String.valueOf(StaticConstant.endLongitude));
		}
		// These are shared fields; EmploymentActivity fetches more pages only while contentSign
		// equals "EmploymentActivity".
		AdvDataShare.contentSign = "ListShowImageActivity";
		AdvDataShare.infoTyoe = type;
		String page_url = "News_Page?id=";
		// Passed empty here, while EmploymentActivity passes "News_DisCount?id=".
		String disCount_url = "";
		String getId = adapter.getList().get(position).getIid();
		intent.putExtra("count", position);
		intent.putExtra("mainlistName", adapter.getList().get(position)
				.getTitle());
		intent.putExtra("id", getId);
		intent.putExtra("page_url", page_url);
		intent.putExtra("disCount_url", disCount_url);
		intent.setClass(this, MainMessage.class);
		startActivity(intent);
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				adapter.notifyDataSetChanged();
				adapter.setList(datalist);
				listView.setAdapter(adapter);
				Utils.onfinishDialog();
				break;
			// Unlike the other list screens, no finish flag is set here, because onLoadMore does
			// nothing anyway.
			case DATA_END:
				Toast.makeText(ListShowImageActivity.this, R.string.not_data,
						Toast.LENGTH_SHORT).show();
				Utils.onfinishDialog();
				break;
			}

		}
	};

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	// 图片数据协议层接口
	class ListTask extends Task {
		String url;

		public ListTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		@SuppressLint("NewApi")
		protected void doTask() {
			// Starts as null so that either caught connection exception ends in DATA_END below.
			String newsListString = null;
			try {
				newsListString = Protocol.getInstance(ListShowImageActivity.this)
						.getJsonData(url + dataPage);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			if ((newsListString == null || newsListString.equals("[]"))) {
				mHandler.sendEmptyMessage(DATA_END);
			} else {
				Type listType = new TypeToken<ArrayList<NewsListBean>>() {
				}.getType();
				Gson gson = new Gson();
				// The previous list is emptied before being replaced by the parsed one.
				if (datalist != null) {
					datalist.clear();
				}
				datalist = gson.fromJson(newsListString, listType);
				mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
			}
		}
	}

}
