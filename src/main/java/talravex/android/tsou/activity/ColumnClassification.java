/*
 * Shows the sub-channel list of one home-grid channel and opens the screen that fits the tapped
 * row. onCreate shows a progress dialog, reads page, num and the type extras, sets the title in
 * init and calls setListData, which submits a RadioButtonTask for the channel at
 * page*PAGECOUNT+num. The task downloads the list as JSON, parses it with Gson into
 * radioButtonBean and signals mHandler. mHandler hands the list to the adapter on the main thread
 * and closes the dialog. onItemClick reads the same radioButtonBean, sets shared fields in
 * AdvDataShare and EffectConstant and starts the next activity.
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

import norvilia.android.tsou.adapter.ListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.RadioButtonBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.TypeConstant;

/**
 * 类描述：栏目的加载，列表显示
 */
public class ColumnClassification extends Activity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	/**
	 * page and num together select the parent channel: its entry in AdvDataShare.channelBean is
	 * page*Constants.PAGECOUNT + num.
	 */
	int page;// 第几页
	int num;// 第几项
	/**
	 * Read from the intent and passed to setListData; the request URL there is built from page and
	 * num.
	 */
	int count;// 第几内栏目   
	private Context context;
	/**
	 * Message code sent by RadioButtonTask once radioButtonBean holds a parsed list.
	 */
	public static final int LISTDATAEND = 1001;
	private XListView listView;
	private TextView txtTextView;
	private ListAdapter adapter;
	private ImageView titBackImg;
	String url;
	private String type;
	private String typeId;
	/**
	 * Written by RadioButtonTask when the task runs and read on the main thread by mHandler and
	 * onItemClick; it stays null until a non-empty list has been parsed.
	 */
	private List<RadioButtonBean> radioButtonBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_xml);
		if(radioButtonBean != null)
			radioButtonBean.clear();
		// The progress dialog shown here is closed in the LISTDATAEND handler, which is sent after
		// a non-empty list was parsed; without such a list it is closed at once.
		Utils.onCreateDialog(this);
		context = this;
		Intent intent = getIntent();
		// type and typeId are passed on unchanged to the next activity in onItemClick.
		type=intent.getExtras().getString("type");
		typeId=intent.getExtras().getString("typeId");
		count = intent.getExtras().getInt("count");
		page = intent.getExtras().getInt("page");
		num = intent.getExtras().getInt("num");
		init();
		setListData(count);
	}

	/**
	 * 类描述：获取请求数据链接地址
	 */
	public void setListData(int count) {
		// When EffectConstant.FIXEDDATA is set no request is made and only the dialog is closed.
		if (!EffectConstant.FIXEDDATA) {
			// Example: page 1, PAGECOUNT 6 and num 2 use the chid of channelBean entry 8, giving
			// "Channel_List?id=" followed by that chid.
			String url = "Channel_List?id=" + AdvDataShare.channelBean.get(page*Constants.PAGECOUNT + num).getChid();
			// Without a connection no task is submitted, so the dialog opened in onCreate is
			// closed here.
			if(Utils.isConnect(context))
				TaskManager.getInstance().submit(new RadioButtonTask(Task.TASK_PRIORITY_HEIGHT,url));
			else {
				Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
				Utils.onfinishDialog();
			}
		} else
			Utils.onfinishDialog();
	}

	/**
	 * 类描述：页面初始化
	 */
	private void init() {
		// The title is shared through AdvDataShare.title: a screen reached from search gets the
		// search label, any other gets the parent channel's title.
		if(AdvDataShare.contentSign.equals("MainSearchActivity"))
			AdvDataShare.title = getString(R.string.grabble);
		else
			AdvDataShare.title = AdvDataShare.channelBean.get(page*Constants.PAGECOUNT+num).getTitle();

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

		// Pull-to-load is turned on and this activity receives the list's refresh and load-more
		// callbacks.
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// The adapter is created here but attached to the list only in mHandler, once data has
		// arrived.
		adapter = new ListAdapter(this);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		EffectConstant.onClickTitle = false;
		if(EffectConstant.ISALL){
			// With ISALL set, row 0 is the "全部" row that RadioButtonTask inserts, so it stands for
			// the parent channel and takes that channel's chid; every other row uses its own chid.
			if (position == 0) {
				EffectConstant.onClickALL = true;
				AdvDataShare.chid = Integer.valueOf(AdvDataShare.channelBean.get(page*Constants.PAGECOUNT+num).getChid());
			} else {
				EffectConstant.onClickALL = false;
				AdvDataShare.chid = Integer.valueOf(radioButtonBean.get(position).getChid());
			}
			// FIXEDDATA is static and stays set for later screens; setListData skips its request
			// while it is true.
			EffectConstant.FIXEDDATA = true;
			AdvDataShare.contentSign = "ImageListAdapter";
			Intent intent = new Intent(this,MenuActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("page", page);
			intent.putExtra("num", num);
			startActivity(intent);
		}else{
		// Without ISALL the row's type string picks the target activity; type, typeId, page and
		// num go to each target, and a type matching no branch opens MenuActivity.
		String type=radioButtonBean.get(position).getType();
		if (type.equals(TypeConstant.TXT)) {
			AdvDataShare.contentSign = TypeConstant.TXT;
			Intent intentnews=new Intent(this,MainMessage.class);
			// For text rows the row content is sent under both content and page_url.
			intentnews.putExtra("content", radioButtonBean.get(position).getContent());
			intentnews.putExtra("page_url", radioButtonBean.get(position).getContent());
			intentnews.putExtra("type", type);
			intentnews.putExtra("typeId", typeId);
			intentnews.putExtra("page", page);
			intentnews.putExtra("num", num);
			// The count extra is AdvDataShare.id for most targets, but the row position for the
			// show and needs branches.
			intentnews.putExtra("count", AdvDataShare.id);
			intentnews.putExtra("position", position);
			startActivity(intentnews);
		}else if(type.equals(TypeConstant.IMAGE)){
			EffectConstant.LISTSHOW = true;
			AdvDataShare.infoTyoe = TypeConstant.IMAGE;
			Intent imageListActivity = new Intent(this,ListShowImageActivity.class);
			imageListActivity.putExtra("id",radioButtonBean.get(position).getChid());
			imageListActivity.putExtra("type", type);
			imageListActivity.putExtra("typeId", typeId);
			imageListActivity.putExtra("page", page);
			imageListActivity.putExtra("num", num);
			imageListActivity.putExtra("count",AdvDataShare.id);
			imageListActivity.putExtra("position", position);
			startActivity(imageListActivity);
		}else if(type.equals(TypeConstant.NEWS)){
			EffectConstant.LISTSHOW = true;
			AdvDataShare.contentSign = "ChannelActivity";
			Intent intentnews=new Intent(this,NotMenuNewsListActivity.class);
			intentnews.putExtra("id",radioButtonBean.get(position).getChid());
			intentnews.putExtra("type", type);
			intentnews.putExtra("typeId", typeId);
			intentnews.putExtra("page", page);
			intentnews.putExtra("num", num);
			intentnews.putExtra("count", AdvDataShare.id);
			intentnews.putExtra("position", position);
			startActivity(intentnews);
		}else if(type.equals("show")){
			AdvDataShare.contentSign = "show";
			Intent intentnews=new Intent(this,NotMenuNewsListActivity.class);
			intentnews.putExtra("id",radioButtonBean.get(position).getChid());
			intentnews.putExtra("type", type);
			intentnews.putExtra("typeId", typeId);
			intentnews.putExtra("page", page);
			intentnews.putExtra("num", num);
			intentnews.putExtra("count", position);
			startActivity(intentnews);
		}else if(type.equals("needs")){
			AdvDataShare.contentSign = "NeedsActivity";
			// Rows of type needs also store their chid in AdvDataShare.chid and set HIDDENCOLUMNS
			// before NeedsActivity starts.
			AdvDataShare.chid = Integer.valueOf(radioButtonBean.get(position).getChid());
			EffectConstant.HIDDENCOLUMNS = true;
			Intent intent = new Intent(this,NeedsActivity.class);
			intent.putExtra("id",radioButtonBean.get(position).getChid());
			intent.putExtra("type", type);
			intent.putExtra("typeId", typeId);
			intent.putExtra("page", page);
			intent.putExtra("num", num);
			intent.putExtra("count", position);
			startActivity(intent);
		}else if(type.equals("company")){
			EffectConstant.LISTSHOW = true;
			AdvDataShare.infoTyoe = TypeConstant.IMAGE;
			Intent imageListActivity = new Intent(this,NotMenuImageListActivity.class);
			imageListActivity.putExtra("id",radioButtonBean.get(position).getChid());
			imageListActivity.putExtra("type", type);
			imageListActivity.putExtra("typeId", typeId);
			imageListActivity.putExtra("page", page);
			imageListActivity.putExtra("num", num);
			imageListActivity.putExtra("count",AdvDataShare.id);
			imageListActivity.putExtra("position", position);
			startActivity(imageListActivity);
		}else if(type.equals(TypeConstant.BLOG)){
			EffectConstant.LISTSHOW = true;
			AdvDataShare.infoTyoe = TypeConstant.BLOG;
			Intent imageListActivity = new Intent(this,BlogListActivity.class);
			imageListActivity.putExtra("id",radioButtonBean.get(position).getChid());
			imageListActivity.putExtra("type", type);
			imageListActivity.putExtra("typeId", typeId);
			imageListActivity.putExtra("page", page);
			imageListActivity.putExtra("num", num);
			imageListActivity.putExtra("count",AdvDataShare.id);
			imageListActivity.putExtra("position", position);
			startActivity(imageListActivity);
		}else if(type.equals(TypeConstant.MENU)){
			EffectConstant.LISTSHOW = true;
			AdvDataShare.infoTyoe = TypeConstant.MENU;
			Intent imageListActivity = new Intent(this,ZhWebActivity.class);
			imageListActivity.putExtra("id",radioButtonBean.get(position).getChid());
			imageListActivity.putExtra("type", type);
			imageListActivity.putExtra("typeId", typeId);
			imageListActivity.putExtra("page", page);
			imageListActivity.putExtra("num", num);
			imageListActivity.putExtra("count",AdvDataShare.id);
			imageListActivity.putExtra("position", position);
			startActivity(imageListActivity);
		}else{
			Intent intent=new Intent(ColumnClassification.this,MenuActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("typeId", typeId);
			intent.putExtra("position", position);
			intent.putExtra("page", page);
			intent.putExtra("num", num);
			startActivity(intent);
		}
		}
		
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread; here the list
	 * built by the task reaches the adapter and the view, and the dialog closes on success.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LISTDATAEND:
				adapter.notifyDataSetChanged();
				// setList gives the adapter the parsed list and setAdapter attaches it; rows
				// appear only after this.
				adapter.setList(radioButtonBean);
				listView.setAdapter(adapter);
				Utils.onfinishDialog();
				break;
			}
		}

	};
	

	
	class RadioButtonTask extends Task{
		String url;
		public RadioButtonTask(int priority,String url) {
			super(priority);
			this.url=url;
		}

		@Override
		protected void doTask() {
			try {
				// getJsonData performs the network request; its connection failures are the two
				// exceptions caught below.
				String ChannelString = Protocol.getInstance(ColumnClassification.this).getJsonData(url);
				// A null response or an empty JSON array sends no message, so the list stays
				// empty; the dialog is closed.
				if (ChannelString != null && !ChannelString.equals("[]")) {
					// The TypeToken subclass keeps the generic element type, so Gson builds
					// RadioButtonBean objects for each array entry.
					Type listType = new TypeToken<ArrayList<RadioButtonBean>>() {}.getType();
					Gson gson = new Gson();
					radioButtonBean = gson.fromJson(ChannelString, listType);
					if(EffectConstant.ISALL){
						// The inserted row carries only a title and goes first, so it is position
						// 0 in onItemClick.
						RadioButtonBean AddA_Record = new RadioButtonBean();
						AddA_Record.setTitle("全部");
						radioButtonBean.add(0, AddA_Record);
					}
					// Only a message is sent; the list is attached to the view in mHandler on the
					// main thread.
					mHandler.sendEmptyMessage(LISTDATAEND);
				} else
					Utils.onfinishDialog();
			} catch (HttpHostConnectException e) {
				// A refused connection or a connect timeout leaves the list empty and just closes
				// the dialog.
				e.printStackTrace();
				Utils.onfinishDialog();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				Utils.onfinishDialog();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// initializeConstant is called on the static EffectConstant state, which onItemClick
		// changes, before super.onDestroy runs.
		EffectConstant.initializeConstant();
		super.onDestroy();
	}
}
