/*
 * Shows a paged list of image items, such as news, products, groups, companies or filtered product
 * lists. It loads them as JSON one page at a time. onCreate reads the count, type and typeId
 * extras and calls setListData. setListData chooses the base url either from the shared
 * EffectConstant.ISALL flag through allProt or from this screen's type with
 * MenuActivity.radioButtonBean, then submits an ImageListTask. The task parses the reply into
 * imageListBean and messages mHandler, which redraws through refreshAdapter or sets ifFinish to
 * stop further loads.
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

import norvilia.android.tsou.adapter.ImageListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.ImageListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.TypeConstant;

public class ImageListActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Message codes: this one means a page was parsed into imageListBean, and DATA_END means
	 * paging has ended.
	 */
	public static final int IMAGE_DATA_END = 1001;
	public static final int DATA_END = 1002;
	/**
	 * Static, set in onCreate and used by the connectivity checks and the offline toast.
	 */
	static ImageListActivity context;
	private XListView listView;
	private ImageListAdapter adapter;
	private List<ImageListBean> imageListBean; // 从协议层获取的数据
	private String type;
	private String typeId;
	int count; // 接收一级界面点击触发数据刷新的btn标记
	public boolean ifFinish = false; // 判断是否已经加载完所有数据
	public int dataPage = 0; // 数据页面设置
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_xml);
		context = this;
		EffectConstant.news = true;
		init();
		Intent intent = getIntent();
		count = intent.getExtras().getInt("count");
		type = intent.getExtras().getString("type");
		typeId = intent.getExtras().getString("typeId");
		// The first request asks for page 1; onLoadMore raises it before each later request.
		dataPage = 1;
		setListData(count, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// sign 为true代表模式切换点击标记 false为滑动加载标记
	public void setListData(int count, boolean sign) {
		// Offline, the list is neither cleared nor requested, and only a toast is shown.
		if (Utils.isConnect(context)) {
			if (imageListBean != null) {
				imageListBean.clear();
			}
			// 总括数据堤提取
			if (EffectConstant.ISALL) {
				// allProt sets url only for count 0 to 3; any other count keeps the previous url.
				allProt(count);
			} else {// 单独数据堤 (by this page's own type: the shared infoTyoe changes with other pages)
				if (type.equals(TypeConstant.IMAGE)) {
					// When EffectConstant.LISTSHOW is true, or the type matches none of the
					// branches below, url keeps whatever it held before.
					if (!EffectConstant.LISTSHOW) {
						url = "News_List?id="
								+ MenuActivity.radioButtonBean.get(count)
										.getChid() + "&size=12&page=";
					}
				} else if (type.equals(TypeConstant.PRODUCT)) {
					url = "Pro_List?id="
							+ MenuActivity.radioButtonBean.get(count).getChid()
							+ "&size=12&page=";
				} else if (type.equals("group")) {
					url = "Group_List?id="
							+ MenuActivity.radioButtonBean.get(count).getChid()
							+ "&size=12&page=";
				} else if (type.equals(TypeConstant.COMPANY)) {
					url = "Company_List?id="
							+ MenuActivity.radioButtonBean.get(count).getChid()
							+ "&size=12&page=";
				}
			}
			TaskManager.getInstance().submit(
					new ImageListTask(Task.TASK_PRIORITY_HEIGHT, url));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void allProt(int count) {
		// EffectConstant.onClickALL chooses the Son endpoints; count 0 is the plain list and 1 to
		// 3 add str=new, top or hot. For example, count 2 gives
		// "Pro_ListSonTj?id=<chid>&str=top&size=12&page=".
		if (EffectConstant.onClickALL) {
			if (count == 0) {
				url = "Pro_ListSon?id=" + AdvDataShare.chid + "&size=12&page=";
			} else if (count == 1) {
				url = "Pro_ListSonTj?id=" + AdvDataShare.chid
						+ "&str=new&size=12&page=";
			} else if (count == 2) {
				url = "Pro_ListSonTj?id=" + AdvDataShare.chid
						+ "&str=top&size=12&page=";
			} else if (count == 3) {
				url = "Pro_ListSonTj?id=" + AdvDataShare.chid
						+ "&str=hot&size=12&page=";
			}
		} else {
			if (count == 0) {
				url = "Pro_List?id=" + AdvDataShare.chid + "&size=12&page=";
			} else if (count == 1) {
				url = "Pro_ListTj?id=" + AdvDataShare.chid
						+ "&str=new&size=12&page=";
			} else if (count == 2) {
				url = "Pro_ListTj?id=" + AdvDataShare.chid
						+ "&str=top&size=12&page=";
			} else if (count == 3) {
				url = "Pro_ListTj?id=" + AdvDataShare.chid
						+ "&str=hot&size=12&page=";
			}
		}
	}

	private void init() {
		listView = (XListView) findViewById(R.id.xListView);
		listView.setPullLoadEnable(true); // 控制加载更多打开或者关闭
		listView.setXListViewListener(this); // 用网络请求模拟上下刷新
		listView.setDividerHeight(0); // 列表分割线高度设为0
		adapter = new ImageListAdapter(ImageListActivity.this, getWindowManager());
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The dialog is opened first and is closed by the handler. setListData rebuilds url, and
		// the task reads the incremented dataPage when it runs. Offline, setListData only shows
		// a toast, so neither the dialog nor the next page is started.
		if (!ifFinish) {
			if (Utils.isConnect(context)) {
				Utils.onCreateDialog(ImageListActivity.this);
				dataPage++;
			}
			setListData(count, false);
		}
	}

	// 图片数据协议层接口
	class ImageListTask extends Task {
		/**
		 * Base url copied at submit time; the page number is read from the live dataPage field.
		 */
		String url;

		public ImageListTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				String newsListString = Protocol.getInstance(
						ImageListActivity.this).getJsonData(url + dataPage);
				// Null or "[]" marks the last page, and so do the two caught connection exceptions.
				if ((newsListString == null || newsListString.equals("[]"))) {
					mHandler.sendEmptyMessage(DATA_END);
				} else {
					Type listType = new TypeToken<ArrayList<ImageListBean>>() {
					}.getType();
					Gson gson = new Gson();
					// The old page is emptied and then replaced, so imageListBean only holds the
					// newest page.
					if (imageListBean != null) {
						imageListBean.clear();
					}
					imageListBean = gson.fromJson(newsListString, listType);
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
				refreshAdapter();
				Utils.onfinishDialog();
				break;
			case DATA_END:
				// Stops onLoadMore for the rest of this screen's life.
				ifFinish = true;
				Toast.makeText(ImageListActivity.this, R.string.not_data,
						Toast.LENGTH_SHORT).show();
				Utils.onfinishDialog();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void refreshAdapter() {
		// The type and typeId go to the adapter before the list, on every redraw.
		adapter.setType(type, typeId);
		adapter.setList(imageListBean);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		// Scrolls to the newest page, two items a row: page 2 gives (2 - 1) * 6 = 6.
		listView.setSelection((dataPage - 1) * 6);// 控制加载后跳转
	}

}
