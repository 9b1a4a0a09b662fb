/*
 * Shows the signed-in user's own comments on news, products or forum posts as a paged list, with
 * the kind chosen by the shared ActivityConstant.ActivityEffect value. onCreate wires the views
 * and calls setListData, which picks an endpoint prefix into url and submits a NewListTask to
 * TaskManager. The task fetches url plus the current page, parses the JSON with Gson into list and
 * posts a message to mHandler, which rebinds the adapter on the UI thread or marks the data as
 * finished. onLoadMore raises page and resubmits the same task, and a tap on a row fills fields in
 * AdvDataShare before opening the matching detail screen.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.MycommentsListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.MyCommentsListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.TypeConstant;

/**
 * 我的新闻评论，我的商品评论，我的论坛评论
 */
public class MyCommentsListActivity  extends Activity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	
	/**评论列表适配器*/
	private MycommentsListAdapter adapter;
	/**列表listView*/
	private XListView listView;
	/**
	 * Holds only the most recently parsed page; NewListTask replaces it on its worker thread and
	 * mHandler hands it to the adapter.
	 */
	private List<MyCommentsListBean> list;
	private Context context;
	private TextView listTitle;
	private int page = 1;
	ImageButton unload_back;// 返回按钮
	String url,delCode,listNum;
	/**
	 * Points at the most recently created instance, set in onCreate.
	 */
	public static MyCommentsListActivity instance;
	/**
	 * Message code posted by NewListTask when a non-empty page was parsed into list.
	 */
	public static final int NEWSLISTBEAN_DATA_END = 1001;
	/**
	 * Message code posted when a page is empty or null, or the connection fails.
	 */
	public static final int DATA_END = 1002;

	public boolean ifFinish = false; // 控制List是否加载到底，当加载到底时，则不再加载
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycomments);
		instance = this;
		context = MyCommentsListActivity.this;

		init();
		setListData(true);

		
	}
	
	/**
	 * Created on the UI thread as a field initialiser, so these cases run there even though
	 * NewListTask posts from a worker thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				adapter.notifyDataSetChanged();
				adapter.setList(list);
				listView.setAdapter(adapter);
				// Assumes 12 rows per page as requested by size=12 in url; page 3 gives row 24.
				listView.setSelection((page - 1) * 12);
				Utils.onfinishDialog();
				break;
			case DATA_END:
				// Once set, onLoadMore stops submitting tasks.
				ifFinish = true;
				Toast.makeText(MyCommentsListActivity.this,R.string.not_data,Toast.LENGTH_SHORT).show();
				Utils.onfinishDialog();
				break;
			}
		}
	};
	 /**
	   * 下载数据
	   * 
	   * @param isClear 是否要删除list
	   */
	public void setListData(boolean isClear) {
		
			// Without a connection only a toast is shown and no task is submitted.
			if(Utils.isConnect(context)) {
				Utils.onCreateDialog(MyCommentsListActivity.this);
				// Empties list and the adapter before the fetch, so stale rows are not shown while
				// loading.
				if(isClear){
					if(list != null){
						list.clear();
						adapter.setList(list);
					}
				}
				// Each prefix asks for 12 rows and ends with page=, which NewListTask completes
				// with the page number.
				if(ActivityConstant.ActivityEffect.equals(EffectConstant.my_message_comment))
					url = "NewsDis_Local?uid="+AdvDataShare.userId+"&size=12&page=";
				else if (ActivityConstant.ActivityEffect.equals(EffectConstant.my_goods_comment))
					url = "ProDis_Local?uid="+AdvDataShare.userId+"&size=12&page=";
				else if (ActivityConstant.ActivityEffect.equals(EffectConstant.my_forum_comment))
					url = "BlogRe_Local?uid="+AdvDataShare.userId+"&size=12&page=";
				TaskManager.getInstance().submit(new NewListTask(Task.TASK_PRIORITY_HEIGHT, url));
			}else Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
	}
	
	private void init(){
		listTitle = (TextView) findViewById(R.id.myComments_title);
		listTitle.setText(getString(R.string.myComments_en));
		listView = (XListView) findViewById(R.id.myComments_listView);
		unload_back = (ImageButton) findViewById(R.id.unload_back);
		unload_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Pulling up past the bottom calls onLoadMore.
		listView.setPullLoadEnable(true);// 底部加载更多
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		adapter = new MycommentsListAdapter(this);
	}
	 class NewListTask extends Task {
	        
	        /**下载的URL*/
	        String url;
	        
	        public NewListTask(int priority, String url) {
	            super(priority);
	            this.url = url;
	        }

	        @Override
	        protected void doTask() {
	            try {
	            	String newsListString = null;
	            	// With page 2 the request becomes the chosen prefix followed by 2.
	            	newsListString = Protocol.getInstance(MyCommentsListActivity.this).getJsonData(url+page);
	            	// A null reply or an empty JSON array counts as the end of the data.
	            	if(newsListString != null && !newsListString.equals("[]")) {
	            		Type listType = new TypeToken<ArrayList<MyCommentsListBean>>(){}.getType(); 
	           	     	Gson gson = new Gson(); 
						if(list != null)
								list.clear();
						list = gson.fromJson(newsListString, listType);
	         	        mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
	                }else {
	                	mHandler.sendEmptyMessage(DATA_END);
	                }
					
	            } catch (HttpHostConnectException e) {
	                e.printStackTrace();
	                // A failed or timed-out connection is reported the same way as the end of the
	                // data, so it also sets ifFinish.
	                mHandler.sendEmptyMessage(DATA_END);
	            } catch (ConnectTimeoutException e) {
	                e.printStackTrace();
	                mHandler.sendEmptyMessage(DATA_END);
	            }
	        }
	    }
	/**
	 * Pull-to-refresh does nothing here.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		if(Utils.isConnect(context)) {
			if(!ifFinish){
				Utils.onCreateDialog(MyCommentsListActivity.this);
				// Raised before submitting, because the task reads page only when it runs.
				page++;
				TaskManager.getInstance().submit(new NewListTask(Task.TASK_PRIORITY_HEIGHT, url));
			}
		}else Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();

		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Passes the tapped position on to the detail screen as count.
		intent.putExtra("count",position);
		// MainMessage tests contentSign before ActivityEffect: clear the sign another list left
		AdvDataShare.contentSign = "MyCommentsListActivity";

		if(ActivityConstant.ActivityEffect.equals(EffectConstant.my_message_comment)){
			AdvDataShare.title = getString(R.string.my_message_comment);
			AdvDataShare.infoTyoe = TypeConstant.NEWS;
			// The id comes from the adapter's current list at the tapped position.
			String getId=adapter.getList().get(position).getIid();//新闻的ID
			String page_url = "News_Page?id=";
			String disCount_url = "News_DisCount?id=";
			
			intent.putExtra("id",getId);
			intent.putExtra("page_url", page_url);
			intent.putExtra("disCount_url", disCount_url);
			intent.setClass(this, MainMessage.class);
			// News and product comments open MainMessage with request code 100, while forum
			// comments open BBSMessage without waiting for a result.
			startActivityForResult(intent, 100);
		}else if (ActivityConstant.ActivityEffect.equals(EffectConstant.my_goods_comment)){
			AdvDataShare.title = getString(R.string.my_goods_comment);
			AdvDataShare.infoTyoe = TypeConstant.PRODUCT;
			String getId = adapter.getList().get(position).getProid();//商品的ID
			String page_url = "Pro_Page?id=";
			String disCount_url = "Pro_DisCount?id=";
			
			intent.putExtra("id",getId);
			intent.putExtra("mainlistName",adapter.getList().get(position).getPtitle());
			intent.putExtra("page_url", page_url);
			intent.putExtra("disCount_url", disCount_url);
			intent.setClass(this, MainMessage.class);
			startActivityForResult(intent, 100);
		}else if (ActivityConstant.ActivityEffect.equals(EffectConstant.my_forum_comment)){
			AdvDataShare.title = getString(R.string.my_forum_comment);
			String getId=adapter.getList().get(position).getBid();//帖子的ID
			intent.putExtra("id",getId);
			intent.putExtra("mainlistName",adapter.getList().get(position).getBtitle());
			intent.setClass(this, BBSMessage.class);
			startActivity(intent);
		}
		
	}

}
