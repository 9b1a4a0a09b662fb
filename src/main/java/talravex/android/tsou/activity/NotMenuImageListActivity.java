/*
 * Shows a paged list of image entries for a channel, twelve entries per request. onCreate reads
 * the channel position from the launching intent and from shared AdvDataShare state. init sets up
 * the title bar and list, and setListData builds a base URL ending in "page=" and submits an
 * ImageListTask. The task fetches url plus dataPage, parses the JSON with Gson into imageListBean
 * and reports to mHandler, which binds the adapter and closes the progress dialog. onLoadMore
 * raises dataPage and resubmits the same URL until a DATA_END message sets ifFinish.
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

import norvilia.android.tsou.adapter.ImageListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.ImageListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.TypeConstant;

public class NotMenuImageListActivity extends Activity implements XListView.IXListViewListener{

	private   XListView listView;
	/**
	 * Set when a fetch returns nothing or cannot connect; after that onLoadMore does nothing, so
	 * paging stays stopped for the rest of this activity's life.
	 */
	public boolean ifFinish=false;
	/**
	 * One-based page number appended to url; onLoadMore raises it before each later fetch, and
	 * mHandler uses it to pick the scroll position.
	 */
	public int dataPage=1;
	
	/**
	 * Message codes for mHandler: IMAGE_DATA_END means imageListBean holds a fresh page, DATA_END
	 * means no page came back.
	 */
	public static final int IMAGE_DATA_END=1001;
	public static final int DATA_END=1002;
	Context context;
	String url;
	
	private ImageListAdapter adapter;
	private  List<ImageListBean> imageListBean;
	
	private  TextView txtTextView;
	private ImageView    titBackImg;
	private String   getId;
	
	int page;
	int num;
	int count;
	private String type;
	private String typeId;
	int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_menu_image_list);
		if(imageListBean!=null){
			imageListBean.clear();
		}
		context=NotMenuImageListActivity.this;
		EffectConstant.news=false;
		Utils.onCreateDialog(NotMenuImageListActivity.this);
		Intent intent=getIntent();
		// The id extra is only read in LISTSHOW mode, where setListData uses it for the IMAGE type
		// in place of a channel's chid.
		if(EffectConstant.LISTSHOW){
			getId=intent.getExtras().getString("id");
		}

		type=intent.getExtras().getString("type");
		typeId=intent.getExtras().getString("typeId");
		page = intent.getExtras().getInt("page");
		num = intent.getExtras().getInt("num");
		count = intent.getExtras().getInt("count");
		position = intent.getExtras().getInt("position");
		init();
		// LISTSHOW launches index channelBean by the position extra, all others by the count
		// extra.
		if(EffectConstant.LISTSHOW){
			setListData(position);
		}else{
			setListData(count);
		}
	
	}

	public void setListData(int count){
		if(Utils.isConnect(context)){
			// The shared info type picks the server list endpoint; any type not matched here falls
			// back to News_List.
			if(AdvDataShare.infoTyoe.equals(TypeConstant.PRODUCT)){
				// Each URL ends in "page=" so ImageListTask can append dataPage; size=12 matches
				// the 6 rows of two used in setSelection.
				url = "Pro_List?id="+AdvDataShare.channelBean.get(count).getChid()+"&size=12&page=";
			}else if(AdvDataShare.infoTyoe.equals(TypeConstant.COMPANY)){
				url = "Company_List?id="+AdvDataShare.channelBean.get(count).getChid()+"&size=12&page=";
			}else if(AdvDataShare.infoTyoe.equals(TypeConstant.GROUP)){
				url = "Group_List?id="+AdvDataShare.channelBean.get(count).getChid()+"&size=12&page=";
			}else if(AdvDataShare.infoTyoe.equals(TypeConstant.IMAGE)){
				
				if(EffectConstant.LISTSHOW){
					url = "Company_List?id="+getId+"&size=12&page=";
				}else{
					url = "News_List?id="+AdvDataShare.channelBean.get(count).getChid()+"&size=12&page=";
				}
				
			}else{
				url = "News_List?id="+AdvDataShare.channelBean.get(count).getChid()+"&size=12&page=";
			}
			TaskManager.getInstance().submit(new ImageListTask(Task.TASK_PRIORITY_HEIGHT, url));
		}else{
			Utils.onfinishDialog();// onCreate opened it
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void init() {

		// The title entry's index counts whole pages of Constants.PAGECOUNT entries, plus num as
		// the offset within that page.
		AdvDataShare.title=AdvDataShare.channelBean.get(page*Constants.PAGECOUNT+num).getTitle();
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
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		// The adapter is only attached to the list once the first page arrives in mHandler.
		adapter = new ImageListAdapter(this,getWindowManager());

	}

	/**
	 * Created on the main thread together with the activity, so results sent by ImageListTask are
	 * applied to views on that thread.
	 */
	public Handler mHandler = new Handler() {
  
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case IMAGE_DATA_END:
            	adapter.setType(type,typeId);
            	adapter.notifyDataSetChanged();
            	// The adapter receives the list just parsed by the task, which holds the latest
            	// page only.
            	adapter.setList(imageListBean);  	
    			listView.setAdapter(adapter);
    			// Scrolls to the first row of the latest page, two items a row: dataPage 1 gives
    			// 0, dataPage 3 gives 12.
    			listView.setSelection((dataPage-1)*6);
    			Utils.onfinishDialog();
                break;
            case DATA_END:
            	// Marks paging as finished so that later pull-ups send no request.
            	ifFinish=true;
            	Toast.makeText(NotMenuImageListActivity.this,R.string.not_data, Toast.LENGTH_SHORT).show();
            	Utils.onfinishDialog();
            	break;
            }
        }
  
    };
	
	class ImageListTask extends Task {
		String url;
		public ImageListTask(int proprity, String url) {
			super(proprity);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				// For example, the base "News_List?id=7&size=12&page=" with dataPage 2 requests
				// "...&page=2".
				String newsListString = Protocol.getInstance(NotMenuImageListActivity.this).getJsonData(url+dataPage);
				// A null reply and an empty JSON array both count as the end of the data.
				if(newsListString!=null&&!newsListString.equals("[]")){
					Type listType =new TypeToken<ArrayList<ImageListBean>>(){}.getType();
					Gson gson=new Gson();
					if(imageListBean!=null){
						imageListBean.clear();
					}
				    // The parsed list replaces the field instead of being appended to it.
				    imageListBean=gson.fromJson(newsListString, listType);
				    
					mHandler.sendEmptyMessage(IMAGE_DATA_END);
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

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Each load opens the progress dialog that mHandler closes when the reply arrives;
		// dataPage is raised before submission so the task reads the new page number.
		if(Utils.isConnect(context)){
			if(!ifFinish){
				Utils.onCreateDialog(NotMenuImageListActivity.this);
				++dataPage;
				TaskManager.getInstance().submit(new ImageListTask(Task.TASK_PRIORITY_HEIGHT, url));
			}
		}else{
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
		
	}
}
