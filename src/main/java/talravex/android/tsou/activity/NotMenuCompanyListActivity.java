/*
 * Paged list of company images for one channel chosen by intent extras. onCreate opens a progress
 * dialog, sets the title from AdvDataShare.channelBean, and requests page 1 for the channel at
 * index count. ImageListTask downloads url plus dataPage on a TaskManager worker and replaces
 * companyImageBeanList. It then posts IMAGE_DATA_END or DATA_END to mHandler, which updates the
 * adapter and closes the dialog. onLoadMore moves to the next page until a DATA_END sets ifFinish.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import norvilia.android.tsou.adapter.ImageCompanyAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.CompanyImageBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;

/**
 * 不带菜单的图片列表带翻页
 */
public class NotMenuCompanyListActivity extends Activity implements
		XListView.IXListViewListener {
	public static final int IMAGE_DATA_END = 1001;
	public static final int DATA_END = 1002;
	private XListView listView;
	private List<CompanyImageBean> companyImageBeanList;
	private ImageCompanyAdapter adapter;
	private String type;
	private TextView txtTextView;
	private ImageView titBackImg;
	/**
	 * Set once a page comes back empty or the connection fails; after that onLoadMore requests
	 * nothing more.
	 */
	public boolean ifFinish = false;
	private String typeId;
	/**
	 * One-based page number appended to url by each ImageListTask.
	 */
	public int dataPage = 1;
	int page, num, count;
	Context  context;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_menu_image_list);
		if (companyImageBeanList != null) {
			companyImageBeanList.clear();
		}
		context = this;
		// This dialog is closed either by mHandler or by the offline branch of setListData.
		Utils.onCreateDialog(this);
		Intent intent = getIntent();
		type = intent.getExtras().getString("type");
		typeId = intent.getExtras().getString("typeId");
		page = intent.getExtras().getInt("page");
		num = intent.getExtras().getInt("num");
		count = intent.getExtras().getInt("count");
		init();
		setListData(count);
	}
	public void setListData(int count) {
		if (Utils.isConnect(context)) {
			// count indexes the shared channel list. The page number is left off here, and the
			// task appends dataPage at run time.
			url = "Company_List?id=" + AdvDataShare.channelBean.get(count).getChid()+"&size=36&page=";
			TaskManager.getInstance()
					.submit(new ImageListTask(Task.TASK_PRIORITY_HEIGHT,url));
		} else {
			Utils.onfinishDialog();// onCreate opened it
			Toast.makeText(context, R.string.waiting_no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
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
		listView = (XListView) findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		adapter = new ImageCompanyAdapter(this, getWindowManager());
	}

	class ImageListTask extends Task {
		String url;
		public ImageListTask(int priority,String url) {
			super(priority);
			this.url = url;
		}

		protected void doTask() {
			try {
				String newsListString = null;
				newsListString = Protocol.getInstance(
						NotMenuCompanyListActivity.this).getJsonData(
						url+dataPage);
				// A null reply or an empty JSON array both count as the end of the data.
				if (newsListString == null || newsListString.equals("[]")) {
					mHandler.sendEmptyMessage(DATA_END);
				} else {
					Type listType = new TypeToken<ArrayList<CompanyImageBean>>() {
					}.getType();
					Gson gson = new Gson();
					if (companyImageBeanList != null) {
						companyImageBeanList.clear();
					}
					// Each page replaces the list instead of adding to it, so the handler shows
					// only the latest page.
					companyImageBeanList = gson
							.fromJson(newsListString, listType);
					mHandler.sendEmptyMessage(IMAGE_DATA_END);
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

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IMAGE_DATA_END:
				adapter.setType(type, typeId);
				adapter.notifyDataSetChanged();
				adapter.setList(companyImageBeanList);
				listView.setAdapter(adapter);
				// Scrolls to where the newly loaded page starts, 12 rows per page; for example,
				// dataPage 3 gives position 24.
				listView.setSelection((dataPage - 1) * 12);
				Utils.onfinishDialog();
				break;

			case DATA_END:
				// DATA_END is also sent on connection errors, so one failed request stops any
				// further paging.
				ifFinish = true;
				Toast.makeText(NotMenuCompanyListActivity.this, R.string.not_data,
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
		if (Utils.isConnect(context)) {
			if (!ifFinish) {
				Utils.onCreateDialog(NotMenuCompanyListActivity.this);
				// Incremented before the task is submitted so the task appends the new page number
				// to url.
				dataPage++;
				TaskManager.getInstance().submit(
						new ImageListTask(Task.TASK_PRIORITY_HEIGHT,url));
			}

		} else {
			Toast.makeText(context, R.string.waiting_no_net,
					Toast.LENGTH_SHORT).show();
		}
	}

}
