/*
 * Shows weather indices for one city. onCreate binds the eight TextViews and the back button in
 * init, then submits a high-priority WeatherTask to TaskManager. The task asks the server's
 * "Weather" endpoint for the city held in MyThread's weatherBean, or a string-resource city when
 * none is set. It parses the JSON reply into a string map and posts the view updates with
 * runOnUiThread, so the views are only touched on the UI thread. Network errors are printed and
 * the views keep their layout text.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.g2.thread.MyThread;
import com.g2.weather.WeatherBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.help.HelpClass;
import tiansou.protocol.Protocol;

public class WeatherActivity extends Activity implements View.OnClickListener {
	/** 标题返回 */
	private ImageView titleBackImg;
	/** 风向 */
	private TextView fengXiang;
	/** 风力 */
	private TextView fengLi;
	/** 雾染指数 */
	private TextView wuRan;
	/** 感冒指数 */
	private TextView ganMao;
	/** 子外线指数 */
	private TextView ziWaiXian;
	/** 穿衣指数 */
	private TextView chuanYi;
	/** 舒适度指数 */
	private TextView shuShiDu;
	/** 运动指数 */
	private TextView yunDong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_xml);

		init();
		// init must run first, because the task writes into the views it binds.
		TaskManager.getInstance().submit(
				new WeatherTask(Task.TASK_PRIORITY_HEIGHT));
	}

	private void init() {
		// 标题返回
		titleBackImg = (ImageView) findViewById(R.id.title_back_img);
		titleBackImg.setOnClickListener(this);
		// 风向
		fengXiang = (TextView) findViewById(R.id.fengxiang);
		// 风力
		fengLi = (TextView) findViewById(R.id.fengli);
		// 雾染指数
		wuRan = (TextView) findViewById(R.id.wuran);
		// 感冒指数
		ganMao = (TextView) findViewById(R.id.ganmao);
		// 子外线指数
		ziWaiXian = (TextView) findViewById(R.id.ziwaixian);
		// 穿衣指数
		chuanYi = (TextView) findViewById(R.id.chuanyi);
		// 舒适度指数
		shuShiDu = (TextView) findViewById(R.id.shushidu);
		// 运动指数
		yunDong = (TextView) findViewById(R.id.yundong);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题返回
		case R.id.title_back_img:
			finish();
			break;
		}
	}

	// 天气信息
	class WeatherTask extends Task {
		public WeatherTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				WeatherBean weatherBean = MyThread.getMyThread().weatherBean;
				// Falls back to the norvilia_tianqi string when weatherBean is null or its city
				// name is empty.
				String json = Protocol.getInstance(WeatherActivity.this)
						.getJsonData("Weather?city=" + (weatherBean == null || HelpClass.isEmpty(weatherBean.getCityName())
								? getString(R.string.norvilia_tianqi) : weatherBean.getCityName()));
				// The reply must be a flat JSON object of string values. Gson yields null for a
				// null or empty reply, and the check below skips the update in that case.
				final Map<String, String> weather = new Gson().fromJson(json,
						new TypeToken<Map<String, String>>() {
						}.getType());
				if (weather != null)
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Each key fills the matching view. A key missing from the reply gives
							// null for that view.
							fengXiang.setText(weather.get("fengxiang"));
							fengLi.setText(weather.get("fengli"));
							wuRan.setText(weather.get("wuran"));
							ganMao.setText(weather.get("ganmao"));
							ziWaiXian.setText(weather.get("ziwaixian"));
							chuanYi.setText(weather.get("chuanyi"));
							shuShiDu.setText(weather.get("shushidu"));
							yunDong.setText(weather.get("yundong"));
						}
					});
			} catch (HttpHostConnectException e) {
				// On a connection failure or timeout the error is only printed and the screen
				// stays unfilled.
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}

		}

	}
}
