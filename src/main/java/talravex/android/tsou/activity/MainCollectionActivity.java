/*
 * Shows the signed-in user's saved items as a paged list and lets the user open or delete them.
 * Page loads and deletes run as Task objects submitted to TaskManager, and each reports back by
 * posting to mHandler, which changes the adapter and the list. CollectListTask reads the shared
 * url and dataPage when it runs, and it leaves its parsed page in collectBean before posting so
 * the handler can read it. onLoadMore advances dataPage until a DATA_END reply sets ifFinish,
 * after which no further page is requested. Each Fav_DelTask captures its row when it is created,
 * and on a "1" reply the handler removes exactly that row.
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

import norvilia.android.tsou.adapter.MainCollectionAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.CollectBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;

/**
 * 收藏页面
 */
public class MainCollectionActivity extends Activity implements XListView.IXListViewListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener{

	/**
	 * Set once a page comes back empty or fails. From then on onLoadMore requests nothing, and
	 * nothing in this class clears it.
	 */
	public boolean ifFinish=false;
	/**
	 * 1-based page number that CollectListTask appends to url; onLoadMore raises it before each
	 * further request.
	 */
	private int dataPage=1;
	public static final int NEWSLISTBEAN_DATA_END=1001;
	public static final int DATA_END=1002;
	public static final int DELETE_DATA_END=1003;
	int page=0;
	Context context;
	XListView listView;
	boolean isRefresh=true;
	boolean isFirstRun=true;
	private MainCollectionAdapter adapter=null;
	TextView titTextView;
	ImageView title_back_img;
	private String url;
	private List<CollectBean> collectBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_collection);
		context=this;
		init();
		setListData();
	}

	/**
	 * The url is built without its page number, and the task appends dataPage when it runs, so the
	 * first load asks for page 1. The size of 12 is the same page size the handler's scroll
	 * arithmetic assumes.
	 */
	public void setListData(){//设置加载收藏列表
		
		if(Utils.isConnect(context)){
			if (ActivityConstant.ActivityEffect.equals(EffectConstant.Collection)) {
				url = "Fav_List?id=" + AdvDataShare.userId + "&size=" + 12 + "&page=";
				AdvDataShare.title = getString(R.string.collection_title);
			}
			titTextView.setText(AdvDataShare.title);
			TaskManager.getInstance().submit(new CollectListTask(Task.TASK_PRIORITY_HEIGHT,url));
		}else{
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}

	}
	
	private void init(){
		title_back_img=(ImageView)findViewById(R.id.title_back_img);
		title_back_img.setOnClickListener(this);
		titTextView=(TextView)findViewById(R.id.top_title_tv);
		listView = (XListView) findViewById(R.id.xListView);
		listView.setOnItemLongClickListener(this);
		listView.setPullLoadEnable(true);	
		listView.setOnItemClickListener(this);
		// Pulling up to load more reaches onLoadMore through this listener.
		listView.setXListViewListener(this);
		
		// The adapter is attached to the list only when the first page arrives in mHandler.
		adapter = new MainCollectionAdapter(getBaseContext());
	}

	/**
	 * Created while the activity is constructed on the main thread, so it handles messages there;
	 * the tasks use it to get their results onto the UI.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				adapter.notifyDataSetChanged();
				adapter.setList(collectBean);
				listView.setAdapter(adapter);				
				// Scrolls to the first row of the newest page; for example, dataPage 3 gives
				// position (3-1)*12 = 24.
				listView.setSelection((dataPage-1)*12);
				break;
				
			case DATA_END:
				ifFinish=true;
				Toast.makeText(MainCollectionActivity.this, R.string.not_data, Toast.LENGTH_SHORT).show();
				break;
			case DELETE_DATA_END:
				// Each reply carries its own request. Only "0" and "1" are handled; any other
				// reply, or null, leaves the list unchanged.
				Fav_DelTask done=(Fav_DelTask) msg.obj;
				if("0".equals(done.deleteCode)){
					Toast.makeText(MainCollectionActivity.this, R.string.delete_error, Toast.LENGTH_SHORT).show();
				}else if("1".equals(done.deleteCode)){
					// The value -100 means no row has been marked for deletion.
					if(item!=-100)
					{
						// remove(Object) drops the first element equal to the captured row rather
						// than an index, so rows shifted by an earlier delete do not cause the
						// wrong one to go.
						adapter.getList().remove(done.row);
						adapter.notifyDataSetChanged();
					}

				}
				break;
			}
		}
	};
	
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		AdvDataShare.contentSign="MainCollectionAdapter";
		// The infotype must be non-null, or the equals calls below throw.
		AdvDataShare.infoTyoe=adapter.getList().get(position).getInfotype();
		String page_url=null;
		String disCount_url=null;
		String getId=adapter.getList().get(position).getInfoid();
		Intent intent=new Intent();
		intent.putExtra("id", getId);
		// count carries the clicked list position, not a total.
		intent.putExtra("count", position);
		intent.putExtra("mainlistName", adapter.getList().get(position).getInfotitle());
		
		// The infotype picks the detail and discount endpoints. Types other than these six leave
		// both extras null.
		if(AdvDataShare.infoTyoe.equals("news")||AdvDataShare.infoTyoe.equals("image")){
			page_url="News_Page?id=";
			disCount_url="News_DisCount?id=";
		}else if(AdvDataShare.infoTyoe.equals("company")){
			page_url="Company_Page?id=";
			disCount_url=" ";
		}else if(AdvDataShare.infoTyoe.equals("product")){
			page_url="Pro_Page?id=";
			disCount_url="Pro_DisCount?id=";
		}else if(AdvDataShare.infoTyoe.equals("group")){
			page_url="Group_Page?id=";
			disCount_url=" ";
		}else if(AdvDataShare.infoTyoe.equals("needs")){
			page_url="Needs_Page?id=";
			disCount_url=" ";
		}
		intent.putExtra("page_url", page_url);
		intent.putExtra("disCount_url", disCount_url);
		intent.setClass(this, MainMessage.class);
		startActivity(intent);
		
	}
	
	public void onRefresh() {

	}

	/**
	 * Without a connection dataPage is left unchanged, so the next attempt asks for the same page.
	 */
	public void onLoadMore() {
		
		if(Utils.isConnect(context)){
			if(!ifFinish){
				dataPage++;
				TaskManager.getInstance().submit(new CollectListTask(Task.TASK_PRIORITY_HEIGHT,url));
			}
		}else{
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * The position of the most recently queued delete. Each Fav_DelTask keeps its own row, which
	 * the handler removes.
	 */
	int item=-100;
	/**
	 * position is final so that the dialog's listener can still pass it to Fav_DelTask after this
	 * method has returned.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
	
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("删除").setMessage("是否删除当前数据？");
		b.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(Utils.isConnect(context)){
					// The item id is appended in doTask, taken from the row that the constructor
					// captured.
					String Fav_Del_url="http://appserver.example/service/Fav_Del?uid="+AdvDataShare.userId+"&id=";
					TaskManager.getInstance().submit(new Fav_DelTask(Task.TASK_PRIORITY_HEIGHT,Fav_Del_url,position));
				}else{
					Toast.makeText(MainCollectionActivity.this.context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
				}
				
				dialog.cancel();
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();
		// Consumed, so releasing the finger does not also open the item.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.title_back_img:
			finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Deletes one saved item on the server. deleteCode holds the raw reply text; the handler
	 * treats "1" as success and "0" as failure.
	 */
	class Fav_DelTask extends Task{

		String url;
		int position;
		String deleteCode;
		CollectBean row;
		public Fav_DelTask(int priority,String url,int position) {
			super(priority);
			this.url=url;
			this.position=position;
			// Records the position in the activity's shared item field, so the handler knows a
			// delete has been queued.
			item=position;
			// Must run while position is still valid in the adapter's list, because get throws
			// when it is out of range.
			row=adapter.getList().get(position);

		}
		@Override
		protected void doTask() {
			
			// The row was taken when the delete was confirmed, so later changes to the list do
			// not change which row is deleted.
			url=url+row.getId();
			try {
				deleteCode=Protocol.getInstance(MainCollectionActivity.this).getJsonData(url);
				// The task itself is the message object, so the handler reads this task's own
				// deleteCode and row.
				mHandler.obtainMessage(DELETE_DATA_END, this).sendToTarget();
			} catch (HttpHostConnectException e) {
				// Neither connection failure posts a message, so the list stays as it is and no
				// toast is shown.
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Fetches the page numbered by dataPage at run time, not at construction, and publishes the
	 * parsed list through collectBean.
	 */
	class CollectListTask extends Task{

		String url;
		public CollectListTask(int priority,String url) {
			super(priority);
			this.url=url;
		}

		@Override
		protected void doTask() {
			
			try {
				String newsListString=Protocol.getInstance(MainCollectionActivity.this).getJsonData(url+dataPage);
				// A null reply or the literal "[]" means there are no more items, and it ends
				// paging through DATA_END.
				if(newsListString!=null&&!newsListString.equals("[]")){
					
					Type listType = new TypeToken<ArrayList<CollectBean>>(){}.getType();
					Gson gson = new Gson();
					// Assigned before the message is sent, so the handler reads this page's list.
					collectBean= gson.fromJson(newsListString, listType);

					mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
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
	
}
