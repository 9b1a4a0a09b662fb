/*
 * Exercises the weather and map channels opened from the home grid, with the device fixed at one
 * GPS position. home() clears the Skip singleton and sets a last known location before launching,
 * and fix() delivers the same position to the open map, so the company list is ordered from there.
 * tap() turns a company's coordinates into screen pixels relative to the map centre to hit its
 * marker, and companyPage() then follows the popup's button to the page it starts. Map results are
 * read from the shared SingletonSaveValue list, which the map fills and searches narrow.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.android.tsou.activity.ListsTest.channel;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.g2.thread.MyThread;
import com.g2.weather.WeatherBean;
import com.g2.weather.WeatherUtil;
import com.sylavik.info.CompanyInfo;
import com.sylavik.singleton.SingletonSaveValue;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.AdvDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tiansou.protocol.constant.EffectConstant;

/** J26a weather page (S-M17), J27 company map, J28 map search and J37 company page (S-M18). */
@RunWith(RobolectricTestRunner.class)
public class MapWeatherTest {
	static final int WEATHER = 13, MAP = 14; // home grid positions of the txt 1000 / 2000 channels

	/** The device's position in these tests. */
	static Location at() {
		// These coordinates reappear in the route check as saddr=30.0,120.58.
		Location at = new Location(LocationManager.GPS_PROVIDER);
		at.setLatitude(30.0);
		at.setLongitude(120.58);
		at.setTime(System.currentTimeMillis());
		return at;
	}

	/** The launcher on a device last located at at(). */
	static Activity home() throws Exception {
		ReflectionHelpers.setStaticField(Skip.class, "mSkip", null); // a new process: Skip keeps its first context
		// Set before launch so whatever reads the last known position at startup sees at().
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, at());
		return ((ActivityGroup) AppRun.launch()).getLocalActivityManager().getActivity("item");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void weatherPageShowsTheCitysIndices() throws Exception {
		// The thread's weather bean is shared static state; the finally block puts the original
		// back so later tests see the city it held.
		WeatherBean bean = MyThread.getMyThread().weatherBean;
		try {
			Activity home = home();
			Activity w = channel(home, WEATHER);
			assertEquals("东南风", text(w, R.id.fengxiang)); // 绍兴, the home strip's city
			assertEquals("适宜", text(w, R.id.yundong));
			// Reopening the channel after replacing the bean shows the new city's values, so the
			// page reads the bean each time it opens.
			MyThread.getMyThread().weatherBean = WeatherUtil.getWeatherJosn("杭州", w); // as a GPS city sets it
			w = channel(home, WEATHER);
			assertEquals("东风", text(w, R.id.fengxiang));
			assertEquals("较热", text(w, R.id.chuanyi));
		} finally {
			MyThread.getMyThread().weatherBean = bean;
		}
	}

	static void tap(MapView mv, CompanyInfo c) {
		GeoPoint o = mv.getController().getCenter();
		// Pixels per microdegree at the current zoom: the world is 256 << zoom pixels wide across
		// 360 degrees, 360E6 in E6 units. At zoom 12 that is 1,048,576 / 360,000,000 ≈ 0.0029, so
		// a company 0.01° east of centre (10,000 E6) lands about 29 px right of the middle.
		double px = (256 << mv.getController().getZoom()) / 360E6;
		float x = (float) (mv.getWidth() / 2 + (Double.valueOf(c.getMaplng()) * 1E6 - o.getLongitudeE6()) * px);
		// Latitude grows upward while screen y grows downward, so the offset is subtracted from
		// the middle row.
		float y = (float) (mv.getHeight() / 2 - (Double.valueOf(c.getMaplat()) * 1E6 - o.getLatitudeE6()) * px) - 4;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 40 ms apart are read by the map as a tap.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Looks the company up by exact name in the map's current list; the error carries the name, so
	 * a missing company is reported directly.
	 */
	static CompanyInfo named(String name) {
		for (CompanyInfo c : SingletonSaveValue.getSingletonSaveValue().list.mapList)
			if (c.getName().equals(name))
				return c;
		throw new AssertionError(name);
	}

	static void search(Activity m, String text) throws Exception {
		((EditText) m.findViewById(R.id.search_ex)).setText(text);
		// Toasts are reset so a later latest-toast check sees only what this search shows.
		ShadowToast.reset();
		m.findViewById(R.id.search_tb).performClick();
		AppRun.settle();
	}

	static MapView fix(Activity m) throws Exception {
		// simulateLocation delivers the fix to the map's location listeners, unlike the last known
		// location set in home().
		shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at());
		AppRun.settle();
		return (MapView) m.findViewById(R.id.mMapView);
	}

	/** Taps the company's marker, then the popup's company button: the ShowWebView it opens. */
	static Activity companyPage(MapView mv, String name) throws Exception {
		tap(mv, named(name));
		AppRun.settle();
		assertTrue(AppRun.texts(mv).contains(name)); // the popup shows the tapped company
		mv.findViewById(R.id.btn_the_company).performClick();
		AppRun.settle();
		return AppRun.follow();
	}

	static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.weibo_wv)).getLastLoadedUrl();
	}

	@Test
	public void mapMarksCompaniesOpensTheirPagesAndRoutesAndSearches() throws Exception {
		EffectConstant.GPS_CURRENT_POSITION = false;
		Activity m = channel(home(), MAP);
		assertEquals("地图导航", text(m, R.id.top_title_tv));
		MapView mv = fix(m);
		assertEquals(27, SingletonSaveValue.getSingletonSaveValue().list.mapList.size());
		assertEquals("老街商铺11", SingletonSaveValue.getSingletonSaveValue().list.mapList.get(0).getName()); // nearest the fix
		// Repeating the first company checks that each tap opens the page of the company tapped,
		// not of the one opened first.
		String[][] picks = { { "镜湖建材市场", "9" }, { "越城印染有限公司", "10" }, { "镜湖建材市场", "9" } };
		for (String[] p : picks) {
			Activity page = companyPage(mv, p[0]);
			assertEquals("地图导航", text(page, R.id.top_title_tv));
			assertEquals("http://appserver.example/MobiSoft/Company_Page?id=" + p[1], loaded(page));
			mv.findViewById(R.id.btn_route).performClick();
			Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The route URL carries the fix as start and the company's coordinates as destination,
			// passed through Double.valueOf so their text matches how the app formats them.
			assertTrue(route.getDataString(), route.getDataString().contains("&saddr=30.0,120.58&daddr="
					+ Double.valueOf(named(p[0]).getMaplat()) + "," + Double.valueOf(named(p[0]).getMaplng()) + "&"));
		}
		search(m, "茶馆");
		assertEquals(1, SingletonSaveValue.getSingletonSaveValue().list.mapList.size());
		// The map recentres on the single result.
		assertEquals(30006000, mv.getController().getCenter().getLatitudeE6());
		List<Overlay> marked = new ArrayList<Overlay>(mv.getOverlays()); // only the search's marker
		marked.removeIf(o -> !(o instanceof ItemizedOverlay));
		assertEquals(1, marked.size());
		assertEquals(1, ((ItemizedOverlay<?>) marked.get(0)).size());
		fix(m); // the next fix keeps the search
		assertEquals(1, SingletonSaveValue.getSingletonSaveValue().list.mapList.size());
		search(m, "没有这家");
		assertEquals("没有查询到结果", ShadowToast.getTextOfLatestToast());
		search(m, "");
		for (Dialog d : ShadowAlertDialog.getShownDialogs()) // empty text: nothing is loading
			assertFalse(d instanceof ProgressDialog && d.isShowing());
	}

	/** J28: MapSearch opens the map on its query near the device; with no text, on every company (S-M18, S-L14). */
	@Test
	public void mapSearchOpensTheMapOnItsQuery() throws Exception {
		EffectConstant.GPS_CURRENT_POSITION = false;
		AdvDataShare.COLUMN_Content = ""; // the map's channel was not opened before
		home(); // N4: MapSearch looks within 100 km of the device
		// Each row holds a query, the expected list size, a company to tap and its page id; the
		// empty query lists all 27 companies.
		String[][] queries = { { "茶馆", "1", "水乡茶馆", "7" }, { "", "27", "镜湖建材市场", "9" } };
		for (String[] q : queries) {
			// A fresh MapSearch per query; its button starts the map, which is followed and given
			// the same fix.
			Activity s = Robolectric.buildActivity(MapSearch.class).setup().get();
			((EditText) s.findViewById(R.id.search_str)).setText(q[0]);
			s.findViewById(R.id.map_search).performClick();
			Activity m = AppRun.follow();
			MapView mv = fix(m);
			assertEquals(Integer.parseInt(q[1]), SingletonSaveValue.getSingletonSaveValue().list.mapList.size());
			assertEquals("http://appserver.example/MobiSoft/Company_Page?id=" + q[3], loaded(companyPage(mv, q[2])));
		}
	}
}
