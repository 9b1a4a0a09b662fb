/*
 * Shows a paged list of blog posts for one channel id, fetched as JSON with 12 posts per page.
 * setListData and onLoadMore submit a BlogListTask to the TaskManager. The task fetches the page
 * named by dataPage, parses it with Gson and reports back through mHandler, which updates the
 * adapter on the main thread. An empty or failed page ends paging through ifFinish. Tapping a row
 * opens its thread, and returning from the post screen reloads from page 1.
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
import android.widget.Button;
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

import norvilia.android.tsou.adapter.BlogAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.BlogBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;

public class BlogListActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView txtTextView;
	private ImageView titBackImg;
	private XListView listView;
	private BlogAdapter adapter;
	private List<BlogBean> blogBeanList;
	Context context;  
	int page;
	int num;
	/**
	 * 1-based page number that the task appends to url; onLoadMore increments it before
	 * submitting.
	 */
	public int dataPage = 1;

	/**
	 * Ends with "page=", so the task only has to append the number.
	 */
	String url;
	int count;
	private String id;
	/**
	 * Set when a page comes back empty or fails; onLoadMore does nothing while it is true, and
	 * only onActivityResult resets it.
	 */
	public boolean ifFinish = false;
	private String type;
	private String typeId;
	
	public static final int IMAGE_DATA_END = 1001;
	public static final int DATA_END = 1002;
	
	public Button login_zc;
	private final int REQUESTCODE = 10000;

	/**
	 * Created on the main thread, so the adapter and views are updated there rather than in the
	 * task.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case IMAGE_DATA_END:
				adapter.notifyDataSetChanged();
				// On page 1, the adapter's old rows are dropped before the new list is set, so a
				// reload does not add to them.
				if (dataPage == 1) adapter.getList().clear();
				adapter.setList(blogBeanList);
				listView.setAdapter(adapter);
				// e.g. dataPage 3 selects row 24, the first row after two pages of 12.
				listView.setSelection((dataPage - 1) * 12); 
				Utils.onfinishDialog();
				break;
			case DATA_END:
				ifFinish = true;
				Toast.makeText(BlogListActivity.this, R.string.not_data,
						Toast.LENGTH_SHORT).show();
				Utils.onfinishDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_menu_image_list);
		
		if (blogBeanList != null) {
			blogBeanList.clear();
		}
		context = this;

		Intent intent = getIntent();
		// The launching intent must carry these extras; getExtras is used without a null check.
		type = intent.getExtras().getString("type");
		typeId = intent.getExtras().getString("typeId");
		page = intent.getExtras().getInt("page");
		num = intent.getExtras().getInt("num");
		count = intent.getExtras().getInt("count");
		id = intent.getExtras().getString("id");
		init();
		setListData();
	}

	public void setListData() {
		if (Utils.isConnect(context)) {
			 
			// Uses the same channel index as init, page * PAGECOUNT + num; e.g. page 2 and num 3
			// give 2 * PAGECOUNT + 3.
			AdvDataShare.id = (page) * Constants.PAGECOUNT + num;
			 
			// e.g. id "7" with dataPage 2 makes the request "Blog_List?id=7&size=12&page=2".
			url = "Blog_List?id=" + id + "&size=12&page=";
			
			TaskManager.getInstance().submit(
					new BlogListTask(Task.TASK_PRIORITY_HEIGHT, url));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void init() {
		AdvDataShare.title = AdvDataShare.channelBean.get(
				(page) * Constants.PAGECOUNT + num).getTitle();
		txtTextView = (TextView) this.findViewById(R.id.top_title_tv);
		txtTextView.setText(AdvDataShare.title);
		login_zc = (Button) findViewById(R.id.login_zc);
		login_zc.setVisibility(View.VISIBLE);
		login_zc.setText(R.string.send_list);
		login_zc.setOnClickListener(this);
		titBackImg = (ImageView) findViewById(R.id.title_back_img);
		titBackImg.setVisibility(View.VISIBLE);
		titBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BlogListActivity.this.finish();
			}
		});

		listView = (XListView) this.findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		adapter = new BlogAdapter(this);

	}

	

	class BlogListTask extends Task {
		String url;

		public BlogListTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				String newsListString = Protocol.getInstance(BlogListActivity.this)
						.getJsonData(url + dataPage);

				// A null response or the literal "[]" means there are no more posts.
				if (newsListString != null && !newsListString.equals("[]")) {
					Type listType = new TypeToken<ArrayList<BlogBean>>() {
					}.getType();
					Gson gson = new Gson();
					// Each page's parsed list replaces the previous one in blogBeanList.
					if (blogBeanList != null) {
						blogBeanList.clear();
					}
					blogBeanList = gson.fromJson(newsListString, listType);

					mHandler.sendEmptyMessage(IMAGE_DATA_END);
				} else {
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

	/**
	 * Pull-to-refresh does nothing; only returning from the post screen reloads the list.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		if (Utils.isConnect(context)) {
			if (!ifFinish) {
				Utils.onCreateDialog(this);
				// dataPage advances before the fetch; if that page is empty it stays advanced, but
				// ifFinish blocks any further loads.
				dataPage++;
				TaskManager.getInstance().submit(
						new BlogListTask(Task.TASK_PRIORITY_HEIGHT, url));
			}
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_zc: // 跳转到发帖页面
			AdvDataShare.TAG = "BbsReport";
			Intent intent = new Intent(BlogListActivity.this, BBSReport.class);
			intent.putExtra("id", id);
			// The request code is not checked when the screen returns.
			startActivityForResult(intent, REQUESTCODE);
			break;
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AdvDataShare.contentSign = "BlogAdapter";
		
		// The clicked position indexes the adapter's list directly.
		String getId = adapter.getList().get(position).getBid();
		 
		Intent intent = new Intent();
		intent.putExtra("id", getId);
		intent.putExtra("mainlistName", adapter.getList()
				.get(position).getTitle());  
		intent.putExtra("count", position);
		intent.setClass(this, BBSMessage.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, whatever its codes, resets paging and reloads page 1.
		ifFinish = false;
		dataPage = 1;
		setListData();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
