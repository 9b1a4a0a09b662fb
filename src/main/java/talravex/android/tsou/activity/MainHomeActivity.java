/*
 * Shows a home screen with a rotating advertising banner and its position dots, a weather line, a
 * search box and a channel list, filling them first from cached JSON and then from network
 * requests. getCacheData reads the cached advertising and channel strings and, when connected,
 * starts weather loading, a version check and three background tasks. Each JSON payload goes
 * through advertisingDatahandle or channelDatahandle, which parse it with Gson, optionally
 * re-cache it and post a message to mHandler so views change on the main thread. The Advertising
 * and Channel strings are shared by cache callbacks and tasks so that a fetched payload is not
 * overwritten by a cached one arriving later. Banner rotation is a chain of delayed messages on a
 * per-timer Handler that advances currPicIndex, while bannerHandler reacts when a drag starts or
 * stops.
 */
package talravex.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.g2.thread.MyThread;
import com.g2.weather.WeatherUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.BananerItemAdapter;
import norvilia.android.tsou.adapter.HomeListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.AdvertisingBean;
import norvilia.android.tsou.bean.ChannelBean;
import norvilia.android.tsou.bean.Ver_AndroidBean;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.datacache.StringCacheListener;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.help.HelpClass;
import tiansou.protocol.Protocol;
import tiansou.protocol.constant.Constants;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.ObjectConstant;
import tiansou.protocol.constant.StaticConstant;
import tiansou.widget.BannerGallery;
import tiansou.widget.HorizontalListView;

import tsou.user.addredd.Address_City;

/**
 * 主程序Activity
 */
public class MainHomeActivity extends ActivityGroup implements View.OnClickListener, AdapterView.OnItemClickListener,
		BannerGallery.MoveListener, XListView.IXListViewListener {
	public static long timeSpan = 4000; // 首页广告切换时间间隔
	private Context context;
	private XListView listView;
	private HomeListAdapter mHomeListAdapter;
	/**
	 * Message codes for mHandler; ADVERTISING_END is also understood by bannerHandler.
	 */
	public static final int ADVERTISING_END = 1000;
	public static final int CHANNEL_END_HORIZONTAL = 1001;
	public static final int CHANNEL_END_VERTICAL = 1002;
	/**
	 * Makes mHandler copy listHeight into the list view's layout height.
	 */
	public static final int LIST_SET_HEIGHT = 2001;
	/**
	 * Codes for bannerHandler, posted by onStartMove and onStopMove.
	 */
	public static final int START_MOVE = 2;
	public static final int STOP_MOVE = 3;
	/**
	 * Static, so the parsed banner list outlives this activity; each parse replaces it as a whole,
	 * and the handlers index into it modulo its size.
	 */
	public static List<AdvertisingBean> advertisingBean;
	/**
	 * The same list object is also published as AdvDataShare.channelBean by channelDatahandle.
	 */
	public List<ChannelBean> channelBean;
	private EditText search_EditText;
	private TextView tvWeather;
	private Button search_button;
	private Drawable imgWeatherDrawable;
	private ImageView ivWeather;
	private String strWeather;
	private LinearLayout pagerPointLayout; // 引导点容器
	private ViewPager pager; // 滑动页卡
	private ArrayList<View> pageViews; // 页卡视图集合
	private ArrayList<ImageView> imageViews; // 引导图片资源
	/**
	 * Index of the banner being shown, kept in the range 0 to size-1 by the modulo steps in
	 * startTimer and bannerHandler.
	 */
	private int currPicIndex = 0;
	LocationManager lm;
	private MyThread myT;
	/**
	 * Last advertising and channel JSON applied; empty means nothing applied yet. Cache callbacks
	 * apply only while these are empty, and tasks skip a payload equal to them.
	 */
	String Advertising = "";
	String Channel = "";
	/**
	 * Lets the anonymous Runnables pass this activity to WeatherUtil.
	 */
	private final MainHomeActivity instance = this;
	public int listHeight;
	public boolean timeFlag = true;
	HorizontalListView bannerGallery;
	LinearLayout pointLinear;
	ArrayList<HashMap<String, Object>> meumList;
	private BananerItemAdapter adapter;
	private TextView advertiTitle;//广告图标题
	public static ArrayList<Bitmap> bitmapLest = new ArrayList<Bitmap>();
	/**
	 * Receives message 1 from the weather threads after they have set imgWeatherDrawable and
	 * strWeather, and applies them on the main thread.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 更新天气
				ivWeather.setBackgroundDrawable(imgWeatherDrawable);
				// The city name is read from the shared weatherBean when the message is handled,
				// not when it was posted.
				tvWeather.setText(strWeather + "\n\r\r\r\r\r\r\r\r\r\r\r" + myT.weatherBean.getCityName());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Index of the highlighted banner dot; changePointView un-highlights this one before
	 * highlighting the new one.
	 */
	private int positon = 0;

	/**
	 * Handles message 1 whose data carries "pos" and maps it onto a banner index; any exception,
	 * such as a missing view, is swallowed.
	 */
	@SuppressLint("HandlerLeak")
	final Handler autoGalleryHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);

			switch (message.what) {
			case 1:
				try {
					if (advertisingBean != null) {
						// For example, pos 7 with 3 banners gives index 1.
						int count = message.getData().getInt("pos") % advertisingBean.size();
						changePointView(count);
						bannerGallery.setSelection(count);
						advertiTitle.setText(advertisingBean.get(count).getTitle());
					}
				} catch (Exception e) {
				}
			default:

				break;
			}
		}

	};
	// 视屏内容展示
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The data handlers and the banner timer post here, so every view change below runs on
			// the main thread.
			switch (msg.what) {
			//点移动

			case 0:
				// Syncs dot, selection and title to currPicIndex; expects advertisingBean to be
				// parsed and the index in range.
				changePointView(currPicIndex);
				bannerGallery.setSelection(currPicIndex);
				advertiTitle.setText(advertisingBean.get(currPicIndex).getTitle());
				break;
			case LIST_SET_HEIGHT:
				//获取listview的布局参数
				ViewGroup.LayoutParams lp = listView.getLayoutParams();
				//设置高度
				lp.height = listHeight;
				//把参数设置给listview
				listView.setLayoutParams(lp);
				break;
			case ADVERTISING_END:
				// Sets the adapter and starts the timer only for a non-empty list; the dots below
				// are rebuilt anyway.
				setBannersData();

				//设置点样式
				pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
				pointLinear.setBackgroundColor(Color.argb(200, 135, 135, 152));
				pointLinear.getBackground().setAlpha(100);
				pointLinear.destroyDrawingCache();
				// Clearing first keeps a second parse (cache, then network) from doubling the
				// dots; one dot per banner is added, the first highlighted.
				pointLinear.removeAllViews();
				for (int i = 0; i < advertisingBean.size(); i++) {
					ImageView pointView = new ImageView(MainHomeActivity.this);
					pointView.setId(i);
					if (i == 0) {
						pointView.setBackgroundResource(R.drawable.bt_roll2);
					} else {
						pointView.setBackgroundResource(R.drawable.bt_roll);
					}
					pointLinear.addView(pointView);

				}
				//单击事件处理
				bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							//判断是否有网络连接 

							if (Utils.isConnect(context)) {
								AdvDataShare.contentSign = "advertisement";
								int count = position % advertisingBean.size();
								Intent intentnews = new Intent(context, WeiBoActivity.class);
								intentnews.putExtra("position", count);
								context.startActivity(intentnews);
							} else {
								Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}
				});
				break;
			case CHANNEL_END_HORIZONTAL://横屏滑动
				// Builds the embedded channel pages, then one dot per page; Init must run before
				// Init_Point because the dots are counted from pageViews.
				Init();// 初始化
				Init_Point();// 初始化点

				pager.setVisibility(View.VISIBLE);
				pager.setAdapter(new myPagerView());
				pager.setCurrentItem(0);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int position) {
						// 当前显示页面

						draw_Point(position); // 设置底部点
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
				break;
			case CHANNEL_END_VERTICAL://竖屏滑动
				// Shows the channel list and refreshes its adapter with the freshly parsed
				// channelBean.
				listView.setVisibility(View.VISIBLE);
				mHomeListAdapter.refresh(channelBean);
				listView.setAdapter(mHomeListAdapter);
				break;
			default:

				break;
			}
		};

	};

	/**
	 * Stores the screen density, initialises the cache manager before getCacheData reads from it,
	 * and fetches myT before initGllery because the weather threads it starts read
	 * myT.weatherBean.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		EffectConstant.densityDpi = metric.densityDpi; // 屏幕密度
		context = this;
		DataCacheManager.init(context);
		init();
		myT = MyThread.getMyThread();
		initGllery();
	}

	/**
	 * Splits channelBean into pages of Constants.PAGECOUNT using ceiling division: 10 channels
	 * with a page size of 4 give 3 pages, the last holding 2; with 8 channels the last page holds
	 * a full 4. Each page is a ChannelActivity started under the id "activity" plus its index, and
	 * its decor view becomes a pager page.
	 */
	void Init() {
		int count = channelBean.size();
		int pagecount = Constants.PAGECOUNT;
		int TotalPage = count % pagecount == 0 ? count / pagecount : (count / pagecount) + 1;

		pageViews = new ArrayList<View>();

		for (int i = 0; i < TotalPage; i++) {
			Intent intent = new Intent(this, ChannelActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("TotalPage", TotalPage);
			bundle.putInt("page", i);
			if (i == TotalPage - 1) {
				bundle.putInt("pagecount", count % pagecount == 0 ? pagecount : count % pagecount);
			} else {
				bundle.putInt("pagecount", pagecount);
			}
			intent.putExtras(bundle);
			//获取要填充的视图
			LocalActivityManager localActivityManager = this.getLocalActivityManager();
			Window window = localActivityManager.startActivity("activity" + i, intent);
			pageViews.add(window.getDecorView());
		}
	}

	/**
	 * @return void
	 * @Title: Init_Point
	 * @Description: 初始化点
	 */
	void Init_Point() {
		imageViews = new ArrayList<ImageView>();
		pagerPointLayout.removeAllViews();
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			// The 4 by 4 params set here are replaced by the wrap-content params passed to
			// addView.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(4, 4));
			imageView.setBackgroundResource(R.drawable.bt_roll);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			pagerPointLayout.addView(imageView, layoutParams);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.bt_roll2);
			}
			imageViews.add(imageView);
		}
	}

	/**
	 * @param index 当前页
	 * @return void
	 * @Title: draw_Point
	 * @Description:改变点的位置
	 */
	public void draw_Point(int index) {
		for (int i = 0; i < imageViews.size(); i++) {
			if (index == i) {

				imageViews.get(i).setBackgroundResource(R.drawable.bt_roll2);
			} else {
				imageViews.get(i).setBackgroundResource(R.drawable.bt_roll);
			}
		}
	}

	/**
	 * Runs on a worker thread and does nothing while myT.weatherBean is null. A bean that already
	 * has a temperature is shown directly; otherwise weather is fetched for the fixed city name
	 * from the string resources.
	 */
	private void loadWeatherInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (myT.weatherBean != null) {
					if (!HelpClass.isEmpty(myT.weatherBean.getTemp1())) {
						imgWeatherDrawable = WeatherUtil.getWeatherImgId(myT.weatherBean.getWeather(), instance);
						strWeather = myT.weatherBean.getTemp1();
						myMessageHandler.sendEmptyMessage(1);
					} else {
						myT.weatherBean = WeatherUtil.getWeatherJosn(getString(R.string.norvilia_tianqi), MainHomeActivity.this);
						try {
							// Any exception, including a null bean returned by the fetch, is
							// swallowed and the weather view stays unchanged.
							if (!(myT.weatherBean.getTemp1() == "") && !(myT.weatherBean.getTemp1() == null)) {
								imgWeatherDrawable = WeatherUtil.getWeatherImgId(myT.weatherBean.getWeather(), instance);
								strWeather = myT.weatherBean.getTemp1();
								myMessageHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {

						}

					}
				}
			}
		}).start();
	}

	/**
	 * Reuses a bean that already has a temperature; otherwise it geocodes StaticConstant.latitude
	 * and longitude to one address, maps its admin area and locality through Address_City to a
	 * city name, and fetches weather for it.
	 */
	private void loadWeatherInfo_GPS() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (myT.weatherBean != null && !HelpClass.isEmpty(myT.weatherBean.getTemp1())) {
					imgWeatherDrawable = WeatherUtil.getWeatherImgId(myT.weatherBean.getWeather(), instance);
					strWeather = myT.weatherBean.getTemp1();
					myMessageHandler.sendEmptyMessage(1);
				} else {
					String cityname;
					try {
						// If no address comes back, get(0) throws; the exception is printed and
						// the check below still runs against whatever bean is held.
						List<Address> addresses = new Geocoder(MainHomeActivity.this).getFromLocation(StaticConstant.latitude, StaticConstant.longitude, 1);
						cityname = new Address_City().getProvince(addresses.get(0).getAdminArea(), addresses.get(0).getLocality());
						if (cityname != null && !cityname.equals("")) {
							myT.weatherBean = WeatherUtil.getWeatherJosn(cityname, MainHomeActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (myT.weatherBean != null && !(myT.weatherBean.getTemp1() == "") && !(myT.weatherBean.getTemp1() == null)) {

						imgWeatherDrawable = WeatherUtil.getWeatherImgId(myT.weatherBean.getWeather(),
								instance);
						strWeather = myT.weatherBean.getTemp1();
						myMessageHandler.sendEmptyMessage(1);
					}

				}
			}
		}).start();
	}

	//初始化
	private void init() {
		// Binds the views and registers this activity as listener for the search button, the
		// banner gallery and the pull list.
		mHomeListAdapter = new HomeListAdapter(this, getWindowManager());
		advertiTitle = (TextView) findViewById(R.id.advertiTitle);
		search_EditText = (EditText) findViewById(R.id.search_EditText);
		pager = (ViewPager) findViewById(R.id.vp_contains);
		pagerPointLayout = (LinearLayout) findViewById(R.id.iv_image);
		ivWeather = (ImageView) findViewById(R.id.main_weather_img);
		tvWeather = (TextView) findViewById(R.id.main_weather_text);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		bannerGallery = (HorizontalListView) findViewById(R.id.image_wall_gallery);
		bannerGallery.setOnItemClickListener(this);
		bannerGallery.setMoveListener(this);
		listView = (XListView) findViewById(R.id.xListView);
		listView.setVerticalScrollBarEnabled(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		listView.setTwoCol(true);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			AdvDataShare.contentSign = "MainSearchActivity";
			AdvDataShare.grabbleStr = search_EditText.getText().toString();
			Intent intentnews = new Intent(this, NotMenuNewsListActivity.class);
			startActivity(intentnews);
			break;
		default:
			break;
		}
	}

	private void initGllery() {
		getCacheData();
	}

	//取缓存数据，有网络时再请求最新数据
	private void getCacheData() {
		//Advertising 经过 DataCacheManager 中的 getCacheString 方法
		DataCacheManager.getInstance().getCacheString(ObjectConstant.ADVERTISING_DATA, new StringCacheListener() {

			@Override
			public void onFinish(String string) {
				if (HelpClass.isEmpty(Advertising) && !HelpClass.isEmpty(string)) {
					Advertising = string;
					advertisingDatahandle(string, false);
				}
			}
		});

		//Channel 经过 DataCacheManager 中的 getCacheString 方法
		DataCacheManager.getInstance().getCacheString(ObjectConstant.CHANNEL_DATA, new StringCacheListener() {

			@Override
			public void onFinish(String string) {
				if (HelpClass.isEmpty(Channel) && !HelpClass.isEmpty(string)) {
					Channel = string;
					channelDatahandle(string, false);
				}
			}
		});

		//判断是否有网络连接
		if (Utils.isConnect(context)) {
			//加载天气

			if (EffectConstant.GPS_CITY) {
				loadWeatherInfo_GPS();
			} else {
				loadWeatherInfo();
			}
			new UpdateSoftware().execute();
			// 上传用户信息
			TaskManager.getInstance().submit(new ImeITask(Task.TASK_PRIORITY_NORMAL));
			//添加广告数据
			TaskManager.getInstance().submit(new AdvertisingTask(Task.TASK_PRIORITY_NORMAL));
			//添加频道数据
			TaskManager.getInstance().submit(new ChannelTask(Task.TASK_PRIORITY_HEIGHT));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}

	}

	//确保点和图片的同步
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view == null || curView == null) {
			return;
		}
		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.bt_roll);
		curPointView.setBackgroundResource(R.drawable.bt_roll2);
		positon = cur;
	}

	/**
	 * 恢复时清除自动滚动标志
	 */
	protected void onResume() {
		timeFlag = false;
		super.onResume();

	}

	/**
	 * 广告数据处理
	 * @param string
	 *            广告内容
	 * @param isSave
	 *            是否保存
	 */
	private void advertisingDatahandle(String string, boolean isSave) {
		Type listType = null;

		listType = new TypeToken<ArrayList<AdvertisingBean>>() {
		}.getType();

		Gson gson = new Gson();
		if (advertisingBean != null) {
			advertisingBean.clear();
		}
		advertisingBean = gson.fromJson(string, listType);
		if (isSave) {
			DataCacheManager.getInstance().saveCacheStr(ObjectConstant.ADVERTISING_DATA, string);
		}

		mHandler.sendEmptyMessage(ADVERTISING_END);
	}

	/**
	 * 频道数据处理
	 * @param string
	 *            频道内容
	 * @param isSave
	 *            是否保存
	 */
	private void channelDatahandle(String string, boolean isSave) {
		Type listType = null;

		listType = new TypeToken<ArrayList<ChannelBean>>() {
		}.getType();

		Gson gson = new Gson();
		if (channelBean != null) {
			channelBean.clear();
		}
		if (AdvDataShare.channelBean != null) {
			AdvDataShare.channelBean.clear();
		}

		channelBean = gson.fromJson(string, listType);
		AdvDataShare.channelBean = channelBean;

		if (isSave) {
			DataCacheManager.getInstance().saveCacheStr(ObjectConstant.CHANNEL_DATA, string);
		}

		//判断频道框架的模式，是否是横屏
		if ("VERTICAL".equals("HORIZONTAL")) {
			mHandler.sendEmptyMessage(CHANNEL_END_HORIZONTAL);
		} else if ("VERTICAL".equals("VERTICAL")) {
			mHandler.sendEmptyMessage(CHANNEL_END_VERTICAL);
		}
	}

	//设置广告图片的自动轮换
	private void setBannersData() {
		if (advertisingBean != null && advertisingBean.size() > 0) {
			adapter = new BananerItemAdapter(context, advertisingBean);
			bannerGallery.setAdapter(adapter);
			startTimer();
		}
	}

	/**
	 * The gallery listener registered in init is replaced once banners arrive, so this stays
	 * empty.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Reacts to banner drags: START_MOVE restarts the rotation timer, and STOP_MOVE steps the
	 * index and stops it.
	 */
	private Handler bannerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADVERTISING_END:
				setBannersData();
				break;
			case START_MOVE:
				startTimer();
				break;
			case STOP_MOVE:
				try {
					// With direction "left" the index steps back and wraps, e.g. with 3 banners 0
					// becomes 2; the other recognised direction steps forward modulo the size.
					// Dot, title and selection are then synced, and failures, such as a division
					// by zero on an empty list, are swallowed.
					if (EffectConstant.GALLERYIRECTION.equals("left")) {
						if (currPicIndex == 0) {
							currPicIndex = advertisingBean.size() - 1;
						} else {
							currPicIndex = (currPicIndex - 1) % advertisingBean.size();
						}
						bannerGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					} else if (EffectConstant.GALLERYIRECTION.equals("righe")) {
						currPicIndex = (currPicIndex + 1) % advertisingBean.size();
						bannerGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					}
					bannerGallery.setSelection(currPicIndex);
					mHandler.sendEmptyMessage(0);
					stopTimer();
				} catch (Exception e) {

				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Drag events are ignored until the banner list has been parsed.
	 */
	public void onStartMove(BannerGallery gallery) {
		if (advertisingBean != null) {
			bannerHandler.sendEmptyMessage(START_MOVE);
		}

	}

	public void onStopMove(BannerGallery gallery) {
		if (advertisingBean != null) {
			bannerHandler.sendEmptyMessage(STOP_MOVE);
		}

	}

	/**
	 * The Handler running the current rotation chain; null when no timer is active.
	 */
	private Handler handler;

	private void startTimer() {
		// Keeps the banner at the current image and posts message 0 so the dots and title follow,
		// then turns to the next image every timeSpan until stopTimer.
		bannerGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		bannerGallery.setSelection(currPicIndex);
		mHandler.sendEmptyMessage(0);
		// Ending any earlier chain first keeps two timers from advancing the index at once.
		stopTimer();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Each tick advances the index modulo the size, e.g. 3 banners go 0, 1, 2, 0,
				// syncs the view, and re-posts itself on this same Handler.
				currPicIndex = (currPicIndex + 1) % advertisingBean.size();
				mHandler.sendEmptyMessage(0);
				sendEmptyMessageDelayed(0, timeSpan);
			}
		};
		handler.sendEmptyMessageDelayed(0, timeSpan);
	}

	/**
	 * Removing the pending tick ends the chain, since a tick re-posts only while it is being
	 * handled.
	 */
	private void stopTimer() {
		if (handler != null) {
			handler.removeMessages(0);

		}
		handler = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Task执行，获得广告数据
	 */
	class AdvertisingTask extends Task {
		public AdvertisingTask(int priority) {
			super(priority);
		}

		protected void doTask() {
			try {
				String imageJson = Protocol.getInstance(MainHomeActivity.this).getJsonData("Adv_List?cid=43");
				if (!HelpClass.isEmpty(imageJson) && !HelpClass.isEqual(Advertising, imageJson) && !imageJson.equals("[]")) {
					Advertising = imageJson; // a cache callback arriving later keeps these banners
					advertisingDatahandle(imageJson, true);
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Task执行，获得频道数据
	 */
	class ChannelTask extends Task {
		public ChannelTask(int priority) {
			super(priority);
		}

		protected void doTask() {
			try {
				String channelJson = Protocol.getInstance(MainHomeActivity.this).getJsonData("Channel_List?cid=43");
				if (!HelpClass.isEmpty(channelJson) && !HelpClass.isEqual(Channel, channelJson)
						&& !channelJson.equals("[]")) {
					Channel = channelJson;
					channelDatahandle(channelJson, true);

				}
			} catch (HttpHostConnectException e) {

				e.printStackTrace();
			} catch (ConnectTimeoutException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports the device IMEI and app name to the server; the response is not used and connection
	 * failures are printed only.
	 */
	class ImeITask extends Task {
		public ImeITask(int priority) {
			super(priority);
		}

		protected void doTask() {
			try {
				Protocol.getInstance(MainHomeActivity.this).getJsonIMEI("http://appserver.example/IMEI/saveImei?imei=" + Utils.getIMEI(MainHomeActivity.this) + "&soft=" + Utils.getAPPname(MainHomeActivity.this) + "&id=43");

			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Written on the AsyncTask's background thread and read in onPostExecute.
	 */
	List<Ver_AndroidBean> verLise;

	/**
	 * doInBackground wraps the version JSON in brackets so a single object parses as a one-element
	 * list. onPostExecute compares whole-number codes: with a local code of 5 and a server code of
	 * 7, UpdateNorviliaApk is created; a local code of 0 skips the check.
	 */
	public class UpdateSoftware extends AsyncTask<Void, Void, Void> {

		@SuppressLint("NewApi")
		protected Void doInBackground(Void... params) {
			try {
				String Ver = Protocol.getInstance(MainHomeActivity.this).getJsonData("Ver_Android?cid=43");
				if (!(Ver == null) && !Ver.equals(null)) {
					if (Ver != null && !Ver.equals("")) {
						Type listType = null;
						listType = new TypeToken<ArrayList<Ver_AndroidBean>>() {
						}.getType();

						Gson gson = new Gson();
						if (verLise != null) {
							verLise.clear();
						}
						verLise = gson.fromJson("[" + Ver + "]", listType);
					}
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			if (verLise != null) {
				int versionLocalCode = Utils.getAppVersionName(context);// 获得当前安装的版本
				int versionNewCode = Integer.valueOf(verLise.get(0).getVerCode());// 获得服务器最新版本
				Integer.valueOf(verLise.get(0).getVerCode());
				if (versionLocalCode != 0) {

					if (versionLocalCode < versionNewCode) {
						new UpdateNorviliaApk(context, true);
					}
				}
			}
		}
	}

	/**
	 * Serves the prebuilt page views: instantiateItem adds the view and returns it as its own key,
	 * which isViewFromObject matches by identity, and destroyItem removes it again.
	 */
	class myPagerView extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	/**
	 * Required by IXListViewListener; pull-to-refresh and load-more gestures do nothing here.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
	}

}
