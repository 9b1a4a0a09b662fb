/*
 * Lists news or show entries from the server in one of three modes taken from
 * AdvDataShare.contentSign, and opens a detail screen for a tapped entry. onCreate reads the
 * intent extras except in search mode, init sets up the title bar and list, and setListData or the
 * search branch submits a ListTask. ListTask fetches the JSON, appending dataPage in channel and
 * show mode, parses it with Gson into newsListBean and posts a message to mHandler. mHandler then
 * binds the adapter or ends paging. onItemClick passes the entry's id and detail URLs to
 * ZhWebActivity for shows or to MainMessage otherwise.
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

import norvilia.android.tsou.adapter.NewsListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.TypeConstant;

/**
 * The mode comes from AdvDataShare.contentSign: "ChannelActivity" pages a channel's news, "show"
 * pages a channel's shows, "MainSearchActivity" runs a single search.
 */
public class NotMenuNewsListActivity extends Activity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * One-based page appended to url; onLoadMore raises it before each later fetch, and mHandler
	 * uses it for the scroll position.
	 */
	public int dataPage=1;
	/**
	 * Set by DATA_END; once it is true, onLoadMore returns without a request.
	 */
	public boolean ifFinish=false;
	
	public static final int NEWSLISTBEAN_DATA_END=1001;
	public static final int DATA_END=1002;
	String url;
	
	/**
	 * Static, so it refers to whichever instance last ran onCreate.
	 */
	static NotMenuNewsListActivity context;
	private XListView listView;
	private NewsListAdapter adapter;
	private List<NewsListBean> newsListBean;

	//标题栏相关
    private  TextView         txtTextView;
	private ImageView    titBackImg;
    /**
     * Channel id passed as an extra in LISTSHOW channel mode and in show mode, and used to build
     * the list URL.
     */
    private String id;
    

	int page;
	int num;
	int count;
	private String type;
	private String typeId;
	int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_xml);
		if(newsListBean!=null){
			newsListBean.clear();
		}
		context = this;
		Intent intent = getIntent();
		// Search launches carry none of these extras, so these fields stay zero or null in that
		// mode.
		if(!AdvDataShare.contentSign.equals("MainSearchActivity")){
			count = intent.getExtras().getInt("count");
			page = intent.getExtras().getInt("page");
			position = intent.getExtras().getInt("position");
			num = intent.getExtras().getInt("num");
			type=intent.getExtras().getString("type");
			typeId=intent.getExtras().getString("typeId");
		}
		
		
		if(AdvDataShare.contentSign.equals("ChannelActivity")){
			init();
			
			// LISTSHOW (a column's news row) lists the row's own channel, given as "id".
			if(EffectConstant.LISTSHOW){
				id = intent.getExtras().getString("id");
				setListData(position);
			}else{
			
			setListData(count);
		}
			
		} else if(AdvDataShare.contentSign.equals("show")){
			// Show mode always reads id, since setListData builds the Show_List URL from it.
			id = intent.getExtras().getString("id");
			init();
			setListData(count);
		} else if(AdvDataShare.contentSign.equals("MainSearchActivity")){
			init();
			// The search URL has no page parameter, so it is fetched exactly once. The text is
			// encoded, so "&" or "#" in it stay part of the search.
			String urs = "News_SchAll?id=43&str="+Uri.encode(AdvDataShare.grabbleStr);
			if(Utils.isConnect(context)){
				TaskManager.getInstance().submit(new ListTask(Task.TASK_PRIORITY_HEIGHT, urs));
			}else{
				Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}

	/**
	 * The count parameter shadows the field; callers pass either the position extra or the count
	 * extra.
	 */
	public void setListData(int count){
		if(Utils.isConnect(context)){
			// Show mode is checked first, so LISTSHOW has no effect on its URL.
			if (AdvDataShare.contentSign.equals("show")) {
				url = "Show_List?id="+id+"&size=12&page=";
			}else if(!EffectConstant.LISTSHOW){
				url = "News_List?id="+AdvDataShare.channelBean.get(count).getChid()+"&size=12&page=";
			}else{
				url = "News_List?id="+id+"&size=12&page=";
			}
			
			TaskManager.getInstance().submit(new ListTask(Task.TASK_PRIORITY_HEIGHT, url));
		}else{
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void init() {

		// Search mode has no channel entry to take a title from, so it uses a fixed string
		// resource.
		if(AdvDataShare.contentSign.equals("MainSearchActivity")){
			AdvDataShare.title=getString(R.string.grabble);
		}else{
			AdvDataShare.title=AdvDataShare.channelBean.get(page*Constants.PAGECOUNT+num).getTitle();
		}
		txtTextView=(TextView)findViewById(R.id.top_title_tv);
		txtTextView.setText(AdvDataShare.title);
		titBackImg=(ImageView)findViewById(R.id.title_back_img);
		titBackImg.setVisibility(View.VISIBLE);
		titBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();}});
		

		listView = (XListView) findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// The adapter is attached to the list only once the first reply arrives in mHandler.
		adapter = new NewsListAdapter(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent();
		// The tapped row position is passed on under the name count.
		intent.putExtra("count", position);
		intent.putExtra("mainlistName", adapter.getList().get(position).getTitle());
		
		// Search results are news, whatever was browsed before.
		if(!AdvDataShare.contentSign.equals("MainSearchActivity")){
			AdvDataShare.infoTyoe=type;
		}else{
			AdvDataShare.infoTyoe=TypeConstant.NEWS;
		}
		
		if(AdvDataShare.contentSign.equals("show")){
			String getId = adapter.getList().get(position).getId();
			// Shows open ZhWebActivity with Show_Page and a single-space discount URL, plus the
			// entry's logo, regtime, master and status; other entries open MainMessage with
			// News_Page and News_DisCount.
			String page_url ="Show_Page?id=";
			String disCount_url = " ";
			intent.putExtra("id",getId);
			intent.putExtra("page_url", page_url);
			intent.putExtra("disCount_url", disCount_url);
			intent.putExtra("logo", adapter.getList().get(position).getLogo());
			intent.putExtra("regtime", adapter.getList().get(position).getRegtime());
			intent.putExtra("master", adapter.getList().get(position).getMaster());
			intent.putExtra("status", adapter.getList().get(position).getStatus());
			intent.setClass(NotMenuNewsListActivity.this, ZhWebActivity.class);
		}else{
			// News entries are identified by getIid, while shows use getId.
			String getId = adapter.getList().get(position).getIid();
			String page_url ="News_Page?id=";
			String disCount_url = "News_DisCount?id=";
			intent.putExtra("id",getId);
			intent.putExtra("page_url", page_url);
			intent.putExtra("disCount_url", disCount_url);
			intent.setClass(NotMenuNewsListActivity.this, MainMessage.class);
		}
		
		startActivity(intent);
	}

	@Override
	public void onRefresh() {

	}

	

	@Override
	public void onLoadMore() {
		// Paging state is checked before connectivity, so a finished list shows no toast even when
		// offline.
		if(!ifFinish){
			if(Utils.isConnect(context)){
				Utils.onCreateDialog(NotMenuNewsListActivity.this);
				++dataPage;
				// Channel and show mode have paged URLs. Search ends paging at once with DATA_END.
				if(AdvDataShare.contentSign.equals("ChannelActivity")||AdvDataShare.contentSign.equals("show")){
					TaskManager.getInstance().submit(new ListTask(Task.TASK_PRIORITY_HEIGHT, url));
				}else if(AdvDataShare.contentSign.equals("MainSearchActivity")){
					// Goes through mHandler like a fetch that returned nothing: it sets ifFinish
					// and closes the dialog that was just opened.
					mHandler.sendEmptyMessage(DATA_END);
				}
			}else{
				Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Created on the main thread together with the activity, so ListTask results are applied to
	 * views on that thread.
	 */
	public Handler mHandler = new Handler() {
  
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case NEWSLISTBEAN_DATA_END:
            	adapter.notifyDataSetChanged();
            	// The list just parsed holds only the latest page, and the adapter gets it in
            	// place of the previous one.
            	adapter.setList(newsListBean);
    			listView.setAdapter(adapter);
    			// Jumps to the start of the newest page at one entry per position: dataPage 1
    			// gives 0, dataPage 3 gives 24.
    			listView.setSelection((dataPage-1)*12);
    			Utils.onfinishDialog();
                break;
            case DATA_END:
            	
            	// Ends paging for good; the toast reports that no data is left.
            	ifFinish=true;
            	Toast.makeText(NotMenuNewsListActivity.this,R.string.not_data, Toast.LENGTH_SHORT).show();
            	Utils.onfinishDialog();
            	break;
            }
        }
  
    };

	class ListTask extends Task {
		String url;

		public ListTask(int proprity, String url) {
			super(proprity);
			this.url = url;
		}

		@Override
		protected void doTask() {
			// Stays null when the host can't be reached, the connection times out or contentSign
			// matches no mode, and in each of those cases DATA_END is sent.
			String newsListString = null;
			// Channel and show mode append dataPage; search requests url unchanged.
			if (AdvDataShare.contentSign.equals("ChannelActivity")) {
				try {
					newsListString = Protocol.getInstance(NotMenuNewsListActivity.this).getJsonData(url+dataPage);
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				}
			} else if (AdvDataShare.contentSign.equals("MainSearchActivity")) {
				try {
					newsListString = Protocol.getInstance(NotMenuNewsListActivity.this).getJsonData(url);
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				}
			} else if (AdvDataShare.contentSign.equals("show")) {
				try {
					newsListString = Protocol.getInstance(NotMenuNewsListActivity.this).getJsonData(url+dataPage);
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				}
			}
			// An empty JSON array means there are no more pages.
			if(newsListString!=null&&!newsListString.equals("[]")){
				Type listType =new TypeToken<ArrayList<NewsListBean>>(){}.getType();
				Gson gson=new Gson();
				if(newsListBean!=null){
					newsListBean.clear();
				}
				// The parsed list replaces the field instead of being appended to it.
				newsListBean=gson.fromJson(newsListString, listType);
				mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
			}else{
				mHandler.sendEmptyMessage(DATA_END);
			}
				
		}
	}	
	
	

}
