/*
 * Shows one channel as a row of bottom radio-button tabs over a ViewPager, where each page is the
 * decor view of a child activity run by this TabActivity's local activity manager. onCreate reads
 * the page, num and position extras and titles the screen from the shared channel list. It then
 * takes the tab list from the Channel_List request in RadioButtonTask or from four fixed titles.
 * Either path ends in RADIOBUTTON_DATA_END, where mHandler builds the tabs, calls initPager to
 * start one child activity per tab, and clicks the starting tab; tabs and pages share indices and
 * each switches the other.
 */
package talravex.android.tsou.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.RadioButtonBean;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.TypeConstant;

public class MenuActivity extends TabActivity{
	
	private RadioGroup radioGroup;
	private int mPosition=0;		// 默认加载
	private ViewPager pager;
	private ArrayList<View> arrayListViews;
	private TextView txtTextView;
	private ImageView titBackImg;
	public static final int RADIOBUTTON_DATA_END=1000;
	/**
	 * Static so MenuCompanyListActivity can read a tab's chid by its count. Each successful
	 * RadioButtonTask replaces the whole list, as does the fixed four-title path, and its index
	 * order matches the radio-button tags, arrayListViews and pager pages.
	 */
	static List<RadioButtonBean> radioButtonBean;
	Context context;
	
	/**
	 * page and num locate this channel in AdvDataShare.channelBean at index
	 * page*Constants.PAGECOUNT+num, e.g. page 2 and num 3 give 2*PAGECOUNT+3; both are also passed
	 * to every child activity.
	 */
	int page;
	int num;
	
	public static int baseNumber=73728;
	int againNumber=73728;
	
	Intent companyListActivity;
	Intent imageListActivity;
	Intent newsListActivity;
	
	private String BeforeType="";
	
	/**
	 * Created while the activity is constructed on the main thread, so RadioButtonTask can hand
	 * tab building back to that thread with a message.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WindowManager manage = getWindowManager();
			Display display = manage.getDefaultDisplay();
			int screenWidth = display.getWidth();
			switch (msg.what) {
			case RADIOBUTTON_DATA_END:
				// Tabs split the screen width evenly: a 480-pixel screen with four tabs gives 120
				// each, and integer division drops any remainder.
				int width =(screenWidth / radioButtonBean.size());
				for(int i=0;i<radioButtonBean.size();i++){
					RadioButton tab=(RadioButton) LayoutInflater.from(MenuActivity.this).inflate(R.layout.radiobutton_adapter, null);
					tab.setText(radioButtonBean.get(i).getTitle());
					tab.setWidth(width);
					tab.setTag(i);
					tab.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position=(Integer)v.getTag();
						// The tag set above is the tab index. Moving the pager fires
						// onPageSelected, which clicks this same button again, and that second
						// click only asks for the page already current.
						pager.setCurrentItem(position);
						}
					});
					radioGroup.addView(tab);
				}
				// The tab of the "position" extra (the first tab when there is no such tab) is
				// clicked once the pages are built, so the pager shows it.
				initPager();
				radioGroup.getChildAt(position < radioButtonBean.size() ? position : mPosition).performClick();
				break;
			}
		}

	};
	
	int position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
			// 去掉标题栏布局
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context=this;
		// Set only after the no-title request, because window features cannot be requested once
		// content exists.
		setContentView(R.layout.home_information_tabhost);
		arrayListViews = new ArrayList<View>();
		Intent intent=getIntent();
		// getInt returns 0 for a missing key, so absent extras mean channel slot 0 and the first
		// tab.
		page=intent.getExtras().getInt("page");
		num=intent.getExtras().getInt("num");
		position=intent.getExtras().getInt("position");
		// Must run before any tab is built, since the handler and initPager use the pager and
		// radioGroup found here.
		init();
		// With HIDDENCOLUMNS the tabs come from this channel's chid. Without a connection only a
		// toast shows and no tabs or pages are built.
		if(EffectConstant.HIDDENCOLUMNS){
			String url="Channel_List?id="+AdvDataShare.channelBean.get(page*Constants.PAGECOUNT+num).getChid();
			if (Utils.isConnect(context)) {
				TaskManager.getInstance().submit(
						new RadioButtonTask(
								Task.TASK_PRIORITY_HEIGHT,
								url));
			} else {
				Toast.makeText(
						context,
						R.string.waiting_no_net,
						Toast.LENGTH_SHORT).show();
			}
		}else{
			// The fixed list is used only when both ISALL and FIXEDDATA are set; its beans carry
			// titles only.
			if(EffectConstant.ISALL&&EffectConstant.FIXEDDATA){
				radioButtonBean=new ArrayList<RadioButtonBean>();
				for(int i=0;i<4;i++){
					RadioButtonBean RadioBean=new RadioButtonBean();
					if(i==0){
						RadioBean.setTitle("全部");
					}else if(i==1){
						RadioBean.setTitle("今日优惠");
					}else if(i==2){
						RadioBean.setTitle("最新推荐 ");
					}else if(i==3){
						RadioBean.setTitle("热门美食 ");
					}
					radioButtonBean.add(RadioBean);
				}
				// The message is queued, so the tabs are built after onCreate returns, not inside
				// it.
				mHandler.sendEmptyMessage(RADIOBUTTON_DATA_END);
				return;
			}
			
		}
	}


	private void init() {
		pager=(ViewPager)findViewById(R.id.viewPager1);
		// The shared AdvDataShare.title is set here from the same channel index and shown in the
		// title bar below.
		AdvDataShare.title=AdvDataShare.channelBean.get(page*Constants.PAGECOUNT+num).getTitle();
        // 标题栏设置
        txtTextView = (TextView) findViewById(R.id.top_title_tv);
        txtTextView.setText(AdvDataShare.title);
        titBackImg = (ImageView) findViewById(R.id.title_back_img);
        titBackImg.setVisibility(View.VISIBLE);
        titBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MenuActivity.this.finish();
			}
		});
		//页下方的按钮
		radioGroup=(RadioGroup) findViewById(R.id.buttom_radioGroup);
	}
	
	/**
	 * Opens the shared loading dialog, ignoring any failure. Child lists such as
	 * MenuCompanyListActivity call Utils.onfinishDialog when their data arrives or fails.
	 */
	private void initPager() {
		try {
			Utils.onCreateDialog(this);
		} catch (Exception e1) {
		}
		// Child activities start in tab order under ids "Activity"+i, so list index, tab tag and
		// page number line up.
		for(int i=0;i<radioButtonBean.size();i++){
			RadioButtonBean data=radioButtonBean.get(i);
			String type=data.getType();
			String typeId=data.getTypeid();
			Intent intent=new Intent();
			intent.putExtra("count", i);
			intent.putExtra("type", type);
			intent.putExtra("typeId", typeId);
			intent.putExtra("id", data.getChid());
			intent.putExtra("isTitle", "false");
			intent.putExtra("content", data.getContent());
			intent.putExtra("page", page);
			intent.putExtra("num", num);
			// getSkipClass also writes AdvDataShare.infoTyoe, so after this loop it holds the last
			// tab's type.
			intent.setClass(this, getSkipClass(type,typeId));
			View v=getLocalActivityManager().startActivity("Activity"+i, intent).getDecorView();
			arrayListViews.add(v);
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping clicks the matching tab so its radio button becomes checked in the
				// group.
				radioGroup.getChildAt(position).performClick();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pager.setAdapter(new myPagerView());
		// Starts on page 0; the handler's performClick then moves to the requested tab.
		pager.setCurrentItem(mPosition);

	}
	/**
	 * Serves the views prebuilt in arrayListViews, so pages are only attached and detached, never
	 * rebuilt. Each page's key object is the view itself, hence the identity check.
	 */
	class myPagerView extends PagerAdapter{

		@Override
		public int getCount() {
			return arrayListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object){
			((ViewPager)container).removeView(arrayListViews.get(position));
		}
		@Override
		public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(arrayListViews.get(position));
			return arrayListViews.get(position);
		}
		
	}

	/**
	 * Every key event is consumed without calling super, so none reaches the views or child
	 * activities. Back finishes the activity, on both its down and its up event.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return true;
	}
	
	/**
	 * 判断TAg跳到指定的Class页面
	 * @param type
	 * @return
	 */
	public Class<?> getSkipClass(String type,String typeId){
		// Maps a tab type to a child activity: image, product and group go to
		// ListShowImageActivity, and company goes to ImageListActivity when typeId is "0". Unknown
		// types fall back to ImageListActivity. type must not be null because equals is called on
		// it, and the same holds for typeId in the company branch.
		AdvDataShare.infoTyoe=type;
		if(type.equals(TypeConstant.IMAGE)||type.equals("product")||type.equals("group")){
			return ListShowImageActivity.class;
		}else if(type.equals(TypeConstant.COMPANY)){
			if(typeId.equals("0")){
				return ImageListActivity.class;
			}
			return MenuCompanyListActivity.class;
		}else if(type.equals(TypeConstant.NEWS)){
			return NewsListActivity.class;
		}else if(type.equals(TypeConstant.BLOG)){
			return BlogListActivity.class;
		}else if(type.equals(TypeConstant.TXT)){
			// The TXT and show branches also set the shared contentSign for the activity they
			// pick.
			AdvDataShare.contentSign=TypeConstant.TXT;
			return WeiBoActivity.class;
		}else if(type.equals("needs")){
			return NeedsActivity.class;
		}else if(type.equals("show")){
			AdvDataShare.contentSign="show";
			return NotMenuNewsListActivity.class;
		}
		return ImageListActivity.class;
	}
	
	private void setModule1(int count) {
		if(radioButtonBean.size()<=count)
			return;
		String type=radioButtonBean.get(count).getType();
		AdvDataShare.infoTyoe=type;
		if(type.equals("image") || type.equals("product") || type.equals("group")){//图片
			imageListShow(count);
			BeforeType=type;
		}else if(type.equals("company")){//商家
			if(radioButtonBean.get(count).getTypeid().equals("0")){
				if(arrayListViews!=null){
					arrayListViews.clear();
				}
				if(imageListActivity!=null&& !BeforeType.equals("menu")){
					ImageListActivity.context.dataPage = 1;
					ImageListActivity.context.ifFinish = false;
					ImageListActivity.context.setListData(count, true);
				}else{
					imageListActivity = new Intent(MenuActivity.this,ImageListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("count", count);
					imageListActivity.putExtras(bundle);
					View view01 = getLocalActivityManager()
							.startActivity("Activity" + count,
									imageListActivity).getDecorView();
					arrayListViews.add(view01);
					pager.setAdapter(new myPagerView());
					pager.setCurrentItem(0);
				}
						
			}else{
				if(arrayListViews!=null){
					arrayListViews.clear();
				}
				if(companyListActivity!=null&& BeforeType.equals("company")){
					MenuCompanyListActivity.context.dataPage = 1;
					MenuCompanyListActivity.context.ifFinish = false;
					MenuCompanyListActivity.context.setListData(count, true);
				}else{
					companyListActivity = new Intent(MenuActivity.this,MenuCompanyListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("count", count);
					companyListActivity.putExtras(bundle);
					View view01 = getLocalActivityManager()
							.startActivity("Activity" + count,
									companyListActivity).getDecorView();
					arrayListViews.add(view01);
					pager.setAdapter(new myPagerView());
					pager.setCurrentItem(0);
				}
			}
			BeforeType=type;
		}else if(type.equals("news")){
			if(arrayListViews!=null){
				arrayListViews.clear();
			}
			if(newsListActivity!=null&& BeforeType.equals("news")){
				NewsListActivity.context.dataPage = 1;
				NewsListActivity.context.ifFinish = false;
				NewsListActivity.context.setListData(count, true);
			}else{
				newsListActivity = new Intent(MenuActivity.this,NewsListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("count", count);
				newsListActivity.putExtras(bundle);
				View view01 = getLocalActivityManager()
						.startActivity("Activity" + count,
								newsListActivity).getDecorView();
				arrayListViews.add(view01);
				pager.setAdapter(new myPagerView());
				pager.setCurrentItem(0);
			}
			BeforeType=type;
		}
		
	}
	/**
	 * 图片界面显示
	 */
	private void imageListShow(int count){
		if(arrayListViews!=null){
			arrayListViews.clear();
		}
		if(imageListActivity!=null&& !BeforeType.equals("menu")){
			ImageListActivity.context.dataPage = 1;
			ImageListActivity.context.ifFinish = false;
			ImageListActivity.context.setListData(count, true);
		}else{
			imageListActivity = new Intent(MenuActivity.this,ImageListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("count", count);
			imageListActivity.putExtras(bundle);
			View view01 = getLocalActivityManager()
					.startActivity("Activity" + count,
							imageListActivity).getDecorView();
			arrayListViews.add(view01);
			pager.setAdapter(new myPagerView());
			pager.setCurrentItem(0);
		}
	}

	/**
	 * 该类为任务类
	 */
	class RadioButtonTask extends Task {
		String url;

		public RadioButtonTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			// Runs through TaskManager. A null or "[]" response sends no message, so no tabs
			// appear, and connection failures are only logged.
			try {
				String ChannelString = Protocol
						.getInstance(MenuActivity.this)
						.getJsonData(url);
				if (ChannelString != null&&!ChannelString.equals("[]")) {
					Type listType = new TypeToken<ArrayList<RadioButtonBean>>() {
					}.getType();
					Gson gson = new Gson();
					// The static list is replaced before the message is sent, so the handler reads
					// the new one.
					radioButtonBean = gson.fromJson(
							ChannelString, listType);
					mHandler.sendEmptyMessage(RADIOBUTTON_DATA_END);
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}

	}
}
