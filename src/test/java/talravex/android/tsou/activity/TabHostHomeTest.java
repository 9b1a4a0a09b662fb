/*
 * Robolectric tests of the tab host and its home page: five tabs, login redirects, the exit
 * dialog, server data, weather, the auto-rotating and swipeable banner, the list and logo cache,
 * and reuse of channel rows. reset() clears the shared static fields the home page reads or
 * writes, so each test starts alike. tab() takes the host's activity by the id "item". offline()
 * and online() swap the active network and restore it, and next() pops the next activity start
 * Robolectric recorded. Tests that go offline restore the network in a finally block so later
 * tests run online.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.g2.thread.MyThread;
import com.g2.weather.WeatherBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.adapter.HomeListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.ChannelBean;
import norvilia.android.tsou.database.DatabaseManager;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.tuils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.ObjectConstant;
import tiansou.widget.HorizontalListView;

/** J1-J5 (start, tabs, exit dialog, home page, banner ad) and N1, N6, N7 behind the home page. */
@RunWith(RobolectricTestRunner.class)
public class TabHostHomeTest {

	@Before
	public void reset() {
		AdvDataShare.userId = "";
		// TAG is set to null here, not to the empty string used elsewhere.
		AdvDataShare.TAG = null;
		AdvDataShare.contentSign = "";
		ActivityConstant.ActivityEffect = "";
		EffectConstant.GPS_CITY = false;
		// A fresh WeatherBean is held before each launch, so no earlier test's weather carries
		// over.
		MyThread.getMyThread().weatherBean = new WeatherBean();
		// Clears Skip's static mSkip field by reflection so a value held from an earlier test is
		// gone.
		ReflectionHelpers.setStaticField(Skip.class, "mSkip", null);
	}

	static Activity tab(Activity host) {
		// Looks up the tab activity by its id "item", not by which one is current.
		return ((ActivityGroup) host).getLocalActivityManager().getActivity("item");
	}

	static NetworkInfo offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so online() can put the same object back.
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		return was;
	}

	static void online(NetworkInfo was) {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(was);
	}

	/**
	 * Returns null when no activity was started since the last call, which the offline banner
	 * check relies on.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startHostsFiveTabs() throws Exception {
		Activity a = AppRun.launch();
		int[] ids = { R.id.tabhost_home, R.id.tabhost_personal, R.id.tabhost_collection,
				R.id.tabhost_search, R.id.tabhost_setting };
		for (int id : ids)
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		// The home tab starts checked and its content is MainHomeActivity.
		assertTrue(((RadioButton) a.findViewById(R.id.tabhost_home)).isChecked());
		assertTrue(tab(a) instanceof MainHomeActivity);
		// Start-up copies the screen density into EffectConstant.densityDpi.
		assertEquals(a.getResources().getDisplayMetrics().densityDpi, EffectConstant.densityDpi);
	}

	@Test
	public void tabsOpenLoginWhenLoggedOutAndStayPutOffline() throws Exception {
		Activity a = AppRun.launch();
		((RadioButton) a.findViewById(R.id.tabhost_personal)).performClick();
		AppRun.settle();
		// When logged out, the personal and collection tabs show the login screen and set TAG to
		// the screen meant to follow the login.
		assertTrue(tab(a) instanceof LoadOrRegister);
		assertEquals("My_materialActivity", AdvDataShare.TAG);
		((RadioButton) a.findViewById(R.id.tabhost_collection)).performClick();
		AppRun.settle();
		assertTrue(tab(a) instanceof LoadOrRegister);
		assertEquals("MainCollectionActivity", AdvDataShare.TAG);
		((RadioButton) a.findViewById(R.id.tabhost_home)).performClick();
		AppRun.settle();
		Activity home = tab(a);
		assertTrue(home instanceof MainHomeActivity);

		NetworkInfo was = offline();
		try {
			((RadioButton) a.findViewById(R.id.tabhost_search)).performClick();
			AppRun.settle();
			// Offline, the search button still becomes checked, but the tab content stays on home
			// and no toast appears.
			assertTrue(((RadioButton) a.findViewById(R.id.tabhost_search)).isChecked());
			assertEquals(home, tab(a));
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			online(was);
		}
		((RadioButton) a.findViewById(R.id.tabhost_setting)).performClick();
		AppRun.settle();
		assertTrue(tab(a) instanceof MainSettingActivity);
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		Activity a = AppRun.launch();
		// Back is consumed and opens a quit dialog instead of finishing.
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.isQuit), shadowOf(no).getMessage().toString());
		no.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppRun.settle();
		// The neutral button only dismisses the dialog; a second back press with the positive
		// button finishes the host.
		assertFalse(no.isShowing());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void homeShowsServerDataWeatherReportsDeviceAndBannerOpensItsAd() throws Exception {
		// temp1 of the held weather is cleared before launch. The text checked below must still
		// show the range and the city.
		ReflectionHelpers.setField(MyThread.getMyThread().weatherBean, "temp1", null); // held, no temperature
		Activity home = tab(AppRun.launch());
		String weather = ((TextView) home.findViewById(R.id.main_weather_text)).getText().toString();
		assertTrue(weather, weather.startsWith("26℃~18℃") && weather.endsWith("绍兴"));
		assertNotNull(home.findViewById(R.id.main_weather_img).getBackground()); // the weather's icon
		// The home page holds the server's 18 channels, and start-up registers this device's IMEI
		// in the server's list.
		assertEquals(18, AdvDataShare.channelBean.size());
		String imeis = Protocol.getInstance(home).getJsonData("Imei_List");
		assertTrue(imeis, imeis.contains("\"imei\":\"" + Utils.getIMEI(home) + "\""));

		// each swipe to the next ad moves the dot and the title with it
		HorizontalListView banner = (HorizontalListView) home.findViewById(R.id.image_wall_gallery);
		TextView title = (TextView) home.findViewById(R.id.advertiTitle);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.gallery_point_linear);
		// Three ads give three dots, and the first ad's title shows at start.
		assertEquals(3, dots.getChildCount());
		assertEquals(MainHomeActivity.advertisingBean.get(0).getTitle(), title.getText().toString());
		// Each timeSpan of idle time moves to the next ad by itself: 0 to 1, 1 to 2, then back to
		// 0. The current dot shows bt_roll2.
		for (int ad : new int[] { 1, 2, 0 }) { // every timeSpan the next ad by itself, round after the last
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainHomeActivity.timeSpan));
			assertEquals(MainHomeActivity.advertisingBean.get(ad).getTitle(), title.getText().toString());
			assertEquals(R.drawable.bt_roll2, shadowOf(dots.getChildAt(ad).getBackground()).getCreatedFromResId());
		}
		// A left swipe of 200 px, down at x 250, then 150 and 50, up at 50, with events 20 ms
		// apart. Each swipe moves one ad forward.
		float[] xs = { 250, 150, 50, 50 };
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		// Starting from ad 0, the two swipes reach ads 1 and 2. The new ad's dot turns bt_roll2,
		// and the one before goes back to bt_roll.
		for (int ad = 1; ad <= 2; ad++) {
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i < xs.length; i++)
				banner.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, acts[i], xs[i], 60, 0));
			AppRun.settle();
			assertEquals(MainHomeActivity.advertisingBean.get(ad).getTitle(), title.getText().toString());
			assertEquals(shadowOf(dots.getChildAt(ad).getBackground()).getCreatedFromResId(),
					R.drawable.bt_roll2);
			assertEquals(shadowOf(dots.getChildAt(ad - 1).getBackground()).getCreatedFromResId(),
					R.drawable.bt_roll);
		}

		NetworkInfo was = offline();
		try {
			banner.performItemClick(banner.getSelectedView(), 1, 1);
			assertEquals(home.getString(R.string.waiting_no_net), ShadowToast.getTextOfLatestToast());
			// Offline, a banner click only toasts and starts nothing.
			assertNull(next());
		} finally {
			online(was);
		}
		// The expected address uses ad 1, which fits position 4 wrapping over three ads (4 mod 3 =
		// 1).
		banner.performItemClick(banner.getSelectedView(), 4, 4);
		Activity ad = AppRun.follow();
		assertTrue(ad instanceof WeiBoActivity);
		assertEquals("详情", ((TextView) ad.findViewById(R.id.top_title_tv)).getText().toString());
		assertEquals("http://appserver.example/MobiSoft/Adv_Page?id="
				+ MainHomeActivity.advertisingBean.get(1).getId(),
				shadowOf((WebView) ad.findViewById(R.id.weibo_wv)).getLastLoadedUrl());
	}

	/** GPS_CITY on while no weather is held (an earlier fetch failed): no crash of the weather thread. */
	@Test
	public void gpsCityWeatherWithoutABeanDoesNotCrash() throws Exception {
		// Exceptions from any thread are collected here, since a crash in the weather thread would
		// not fail the test by itself.
		final List<Throwable> died = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread th, Throwable e) {
				died.add(e);
			}
		});
		try {
			EffectConstant.GPS_CITY = true;
			// GPS_CITY is on while no weather is held, which is the case under test.
			MyThread.getMyThread().weatherBean = null;
			assertTrue(tab(AppRun.launch()) instanceof MainHomeActivity);
			assertTrue(died.toString(), died.isEmpty());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
	}

	/**
	 * N1/N7: the cache is read before the server's answer is applied, so stale cached lists show
	 * first and are replaced; both lists and the logos are cached; offline the home page and the
	 * logos come from the cache.
	 */
	@Test
	public void homeCacheComesFirstServerReplacesItAndOfflineReadsItBack() throws Exception {
		// The cache needs mounted external storage to write its files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		DataCacheManager.init(app);
		// Stale ads and a stale channel list are cached before launch. Afterwards the counts are
		// the server's 3 and 18, so the server answer replaced them.
		DataCacheManager.getInstance().saveCacheStr(ObjectConstant.ADVERTISING_DATA,
				"[{\"id\":\"9\",\"title\":\"旧广告\",\"logo\":\"a1.png\"}]");
		DataCacheManager.getInstance().saveCacheStr(ObjectConstant.CHANNEL_DATA,
				"[{\"chid\":\"12\",\"title\":\"旧频道\",\"logo\":\"ch12.png\",\"type\":\"news\",\"typeid\":\"0\"}]");
		Activity a = AppRun.launch();
		Activity home = tab(a);
		assertEquals(3, MainHomeActivity.advertisingBean.size());
		assertEquals(18, AdvDataShare.channelBean.size());
		final String[] read = new String[1];
		DataCacheManager.getInstance().getCacheString(ObjectConstant.CHANNEL_DATA,
				new norvilia.android.tsou.datacache.StringCacheListener() {
					public void onFinish(String s) {
						read[0] = s;
					}
				});
		AppRun.settle();
		// The cached channel string equals the server's Channel_List?cid=43 answer, so that answer
		// was written back to the cache.
		assertEquals(Protocol.getInstance(app).getJsonData("Channel_List?cid=43"), read[0]);
		String logo = DatabaseManager.getInstance(app).getCacheBitmapPath("ch1.png");
		assertNotNull(logo);
		// The logo ch1.png was downloaded into a non-empty cache file.
		assertTrue(new File(logo).length() > 0);
		a.finish();

		// the file now holds a 320x120 banner picture: what is read back comes from the disk
		InputStream in = getClass().getResourceAsStream("/stubserver/img/a1.png");
		FileOutputStream out = new FileOutputStream(logo);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		out.close();
		in.close();
		// The static lists are cleared, so anything in them after the offline launch was read from
		// the cache.
		MainHomeActivity.advertisingBean = null;
		AdvDataShare.channelBean = null;
		NetworkInfo was = offline();
		try {
			home = tab(AppRun.launch());
			// The offline launch toasts that there is no network but still fills 3 ads and 18
			// channels from the cache.
			assertEquals(home.getString(R.string.waiting_no_net), ShadowToast.getTextOfLatestToast());
			assertEquals(3, MainHomeActivity.advertisingBean.size());
			assertEquals(18, AdvDataShare.channelBean.size());
			final Bitmap[] got = new Bitmap[1];
			DataCacheManager.getInstance().getBitmap("ch1.png", new BitmapCacheListener() {
				public void onFinish(String key, Bitmap bitmap) {
					got[0] = bitmap;
				}
			});
			AppRun.settle();
			// The bitmap read back has the overwritten file's size, proving the logo comes from
			// disk.
			assertEquals(320, got[0].getWidth());
			assertEquals(120, got[0].getHeight());
		} finally {
			online(was);
		}
	}

	/** The channel rows follow the count when they are reused; a logo that loads after clearDownloadData is kept. */
	@Test
	public void homeRowsFollowTheChannelCount() throws Exception {
		Activity home = tab(AppRun.launch());
		ListView l = (ListView) home.findViewById(R.id.xListView);
		// The adapter is a private field of the home activity, read by reflection.
		HomeListAdapter ad = ReflectionHelpers.getField(home, "mHomeListAdapter");
		List<ChannelBean> all = new ArrayList<ChannelBean>(ad.getList());
		// Rows hold two channels each, so 17 channels give 9 rows (r = 0 to 8), and the ninth has
		// one channel. The container of imageViewList1 on that row is hidden.
		ad.refresh(all.subList(0, 17)); // the last row holds one channel
		View row = null;
		for (int r = 0; r < 9; r++)
			row = ad.getView(r, null, l);
		assertEquals(View.INVISIBLE, ((View) row.findViewById(R.id.imageViewList1).getParent()).getVisibility());
		ad.refresh(all); // 18 again: the reused last row shows both
		// The same row view reused with 18 channels shows that container again.
		row = ad.getView(8, row, l);
		assertEquals(View.VISIBLE, ((View) row.findViewById(R.id.imageViewList1).getParent()).getVisibility());

		ad.clearDownloadData(); // while a logo is still loading
		// A logo finishing with a null bitmap after clearDownloadData must be handled; the test
		// passes as long as nothing is thrown.
		ad.onFinish(all.get(0).getLogo(), null);
	}
}
