/*
 * Home screen that shows a grid of channels, weather and a search box. Cached channel JSON is
 * applied first, so the grid can fill even offline. When online, weather loads on a plain thread,
 * a version check runs as an AsyncTask, and after one second an IMEI report and a fresh channel
 * fetch go to TaskManager. Parsed channels go into a static list shared with AdvDataShare, and
 * mHandler rebuilds the grid on the UI thread. The Channel string records the JSON last applied,
 * so stale cache results and unchanged network data are both skipped.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.g2.thread.MyThread;
import com.g2.weather.WeatherUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.NineGongGeAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.ChannelBean;
import norvilia.android.tsou.bean.Ver_AndroidBean;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.datacache.StringCacheListener;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.help.HelpClass;
import tiansou.protocol.Protocol;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.ObjectConstant;

public class NineGongGeActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private GridView nine_grid;
	private EditText search_EditText;
	private TextView tvWeather;
	private ImageView ivWeather;
	private NineGongGeAdapter nineAdapter;
	private Button sm_bt_search;
	/**
	 * Replaced as a whole on each parse; after parsing it is the same list object as
	 * AdvDataShare.channelBean, which other screens index into.
	 */
	public static List<ChannelBean> channelBean;
	private Context context;
	private final NineGongGeActivity instance = this;
	/**
	 * JSON text last turned into channelBean; empty means nothing applied yet. Both the cache
	 * callback and ChannelTask read and write it.
	 */
	String Channel="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this line
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nine_gong_ge_xml); 
		if (EffectConstant.GPS) {
			HelpClass.setGps(this);// 调用gps
		}
		context = this;
		// Must run before getCacheData, which calls DataCacheManager.getInstance().
		DataCacheManager.init(context);
		init();
		// Set before initGllery because loadWeatherInfo reads myT.weatherBean on its worker
		// thread.
		myT = MyThread.getMyThread();
		initGllery();
	}

	private void init() {
		helpImage = (ImageView) findViewById(R.id.helpImage);
		helpImage.setOnClickListener(this);
		// 九宫格
		nine_grid = (GridView) findViewById(R.id.nine_grid);
		nine_grid.setOnItemClickListener(this);
		// 天气
		tvWeather = (TextView) findViewById(R.id.main_weather_text);
		// 天气图标
		ivWeather = (ImageView) findViewById(R.id.main_weather_img);
		nineAdapter = new NineGongGeAdapter(this);

		search_EditText = (EditText) findViewById(R.id.search_EditText);
		sm_bt_search = (Button) findViewById(R.id.sm_bt_search);
		sm_bt_search.setOnClickListener(this);
	}

	private void initGllery() {
		// Runs whether or not there is a network, so a cached grid can still appear offline.
		getCacheData();
		if (Utils.isConnect(context)) {
			loadWeatherInfo();
			new UpdateSoftware().execute();// 异步更新软件
			Timer timer = new Timer();// 实例化Timer类
			// After a 1000 ms delay both tasks are queued; the channel fetch gets the higher
			// priority.
			timer.schedule(new TimerTask() {
				public void run() {
					TaskManager.getInstance().submit(
							new ImeITask(Task.TASK_PRIORITY_NORMAL));
					TaskManager.getInstance().submit(
							new ChannelTask(Task.TASK_PRIORITY_HEIGHT));
				}

			}, 1000);
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void getCacheData() {
		DataCacheManager.getInstance().getCacheString(ObjectConstant.CHANNEL_DATA, new StringCacheListener() {
			
			@Override
			public void onFinish(String string) {
				// Cached data is used only if nothing was applied yet, so a network result that
				// arrived first is not overwritten by older cache.
				if(HelpClass.isEmpty(Channel)&&!HelpClass.isEmpty(string)){
					Channel=string;
					channelDatahandle(string, false);
				}
				
			}
		});
		
	}
	
	/**
	 * May be called from a TaskManager worker (ChannelTask), so the grid is not touched here; it
	 * is updated through mHandler. isSave is true for network data, which then becomes the next
	 * cache, and false for data read from cache.
	 */
	private void channelDatahandle(String string,boolean isSave){
		Type listType = new TypeToken<ArrayList<ChannelBean>>() {
		}.getType();
		Gson gson = new Gson();
		if (channelBean != null)
			channelBean.clear();
		if (AdvDataShare.channelBean != null)
			AdvDataShare.channelBean.clear();
		// Both static references end up pointing at this one newly parsed list.
		channelBean = gson.fromJson(string, listType);
		AdvDataShare.channelBean = channelBean;
		if(isSave){
			DataCacheManager.getInstance().saveCacheStr(ObjectConstant.CHANNEL_DATA, string);
		}
		mHandler.sendEmptyMessage(NINEDATAEND);
	}

	/**
	 * Message 1 means the worker thread in loadWeatherInfo has filled imgWeatherDrawable and
	 * strWeather; the views are set here because only the UI thread may touch them.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ivWeather.setBackgroundDrawable(imgWeatherDrawable);
				tvWeather.setText(strWeather + "\n"
						+ myT.weatherBean.getCityName());
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private MyThread myT;// 全局变量 天气
	private Drawable imgWeatherDrawable;
	private String strWeather;

	/**
	 * Does nothing when weatherBean is null. If it already has a temperature it is shown directly;
	 * otherwise weather is fetched again and any exception during the check is dropped, leaving
	 * the view unchanged.
	 */
	private void loadWeatherInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (myT.weatherBean != null) {
					if (!HelpClass.isEmpty(myT.weatherBean.getTemp1())) {
						imgWeatherDrawable = WeatherUtil.getWeatherImgId(
								myT.weatherBean.getWeather(), instance);
						strWeather = myT.weatherBean.getTemp1();
						myMessageHandler.sendEmptyMessage(1);
					} else {
						myT.weatherBean = WeatherUtil
								.getWeatherJosn(
										getString(R.string.norvilia_tianqi),
										NineGongGeActivity.this);
						try {
							if (myT.weatherBean.getTemp1() != ""
									&& myT.weatherBean.getTemp1() != null) {

								imgWeatherDrawable = WeatherUtil
										.getWeatherImgId(
												myT.weatherBean.getWeather(),
												instance);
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

	public final static int NINEDATAEND = 1000;

	/**
	 * Reads channelBean when the message is handled, so the newest parsed list is shown even if
	 * several NINEDATAEND messages queue up.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NINEDATAEND:
				nineAdapter.getList().clear();
				nineAdapter.setList(channelBean);
				nine_grid.setAdapter(nineAdapter);
				nineAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	private ImageView helpImage;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position is passed unchanged to Skip, so it relies on the adapter order
		// matching channelBean.
		Skip.getInstance(this).skipActivity(position);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.sm_bt_search:
			try {
				AdvDataShare.title = "搜索";
				String searchWord = search_EditText.getText().toString();
				// The keyword is URL-encoded as UTF-8, so "a b" becomes "a+b" in the query string.
				AdvDataShare.staticUrl = "http://shop.example/goods_goodsListUI?searchWord="
						+ URLEncoder.encode(searchWord, "utf-8");
				intent = new Intent(this, ShowWebView.class);
				startActivity(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.helpImage:  // 跳转到设置
			intent = new Intent(this,MainSettingActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed; the activity finishes only on the positive button, and the
		// neutral button just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 创建退出对话框, 设置标题和消息
			AlertDialog.Builder isExit = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.quit))
					.setMessage(getString(R.string.isQuit));
			// 添加选择按钮并显示对话框
			isExit.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}).setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Fetches the server's version record in the background and, on the UI thread, compares it
	 * with the installed version code.
	 */
	public class UpdateSoftware extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String Ver = Protocol.getInstance(context).getJsonData(
						"Ver_Android?cid=43");
				if (Ver != null && !Ver.equals(null)) {
					if (Ver != null && !Ver.equals("")) {
						Type listType = new TypeToken<ArrayList<Ver_AndroidBean>>() {
						}.getType();
						Gson gson = new Gson();
						if (verLise != null) {
							verLise.clear();
						}
						// The reply is one JSON object, so it is wrapped in brackets to parse as a
						// one-element list; {"verCode":"5"} becomes a list whose get(0) holds it.
						verLise = gson.fromJson("["
								+ Ver + "]", listType);
					}
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (verLise != null) {
				// A local code of 0 skips the check. For example, local 3 and server "5" give 3 <
				// 5, which starts UpdateNorviliaApk.
				int versionLactionCode = Utils.getAppVersionName(context);
				int versionNewCode = Integer.valueOf(verLise.get(0)
						.getVerCode());
				Integer.valueOf(verLise.get(0).getVerCode());
				if (versionLactionCode != 0) {
					if (versionLactionCode < versionNewCode) {
						new UpdateNorviliaApk(context, true);
					}
				}
			}

		}

	}

	List<Ver_AndroidBean> verLise;

	class ImeITask extends Task {

		public ImeITask(int priority) {
			super(priority);
		}

		/**
		 * Reports the device IMEI and app name; the server reply is not read.
		 */
		protected void doTask() {
			try {
				Protocol.getInstance(context)
						.getJsonIMEI(
								"http://appserver.example/IMEI/saveImei?imei="
										+ Utils.getIMEI(context) + "&soft="
										+ Utils.getAPPname(context) + "&id=43");
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}

	}

	class ChannelTask extends Task {

		public ChannelTask(int priority) {
			super(priority);
		}

		protected void doTask() {
			try {
				String channelJson = Protocol.getInstance(context).getJsonData(
						"Channel_List?cid=43");
				// Empty replies, "[]", and JSON identical to what is already shown are ignored, so
				// the cache is only rewritten when the list really changes.
				if (!HelpClass.isEmpty(channelJson)&&!Channel.equals(channelJson)&&!channelJson.equals("[]")) {// 与当前数据对比, 为空或相同则不更新
					Channel=channelJson;
					channelDatahandle(channelJson, true);	
				} 
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
		

	}
}
