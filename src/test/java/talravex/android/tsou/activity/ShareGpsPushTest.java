/*
 * Robolectric tests for sharing a news article and for what the app does at start: it starts the
 * push service and tracks location. The share test opens two articles from channel 11. The first,
 * opened while logged out, makes the share button ask for login; after that each of three share
 * targets is tried on both articles. The second test seeds a last known location before launch,
 * then simulates a GPS fix and checks that StaticConstant's coordinates follow. Both tests reset
 * the shared static values they change.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import norvilia.android.tsou.bean.AdvDataShare;

import org.androidpn.client.NotificationService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tiansou.protocol.constant.StaticConstant;

/** J20 sharing from the detail page, N3 push service at start, N4 GPS position. */
@RunWith(RobolectricTestRunner.class)
public class ShareGpsPushTest {

	@Test
	public void shareAsksToLogInThenLaysThePanelOverTheArticle() throws Exception {
		// Starts logged out so the first share click has to ask for a login.
		AdvDataShare.userId = "";
		AdvDataShare.TAG = "";
		Activity list = ListsTest.channel(MapWeatherTest.home(), 11); // 本地新闻
		ListView l = (ListView) list.findViewById(R.id.xListView);
		for (int row = 0; row < 2; row++) {
			// A real row view is built with getView so the click reaches the list's item handler
			// with a view to pass.
			l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
			AppRun.settle();
			Activity mm = AppRun.follow();
			// Only the first article is opened while logged out. The login made here also covers
			// the second article.
			if (row == 0) { // logged out: the share button asks to log in first
				SettingsUpdateTest.click(mm.findViewById(R.id.btn_share));
				Activity login = AppRun.follow();
				assertTrue(login instanceof LoadOrRegister);
				((EditText) login.findViewById(R.id.load_username)).setText("test");
				((EditText) login.findViewById(R.id.load_password)).setText("123456");
				SettingsUpdateTest.click(login.findViewById(R.id.load_login));
				// A successful login finishes the login screen and returns to the article.
				assertTrue(login.isFinishing());
			}
			View root = mm.findViewById(R.id.keyboard_1);
			for (String target : new String[] { "微信", "新浪微博", "更多" }) {
				SettingsUpdateTest.click(mm.findViewById(R.id.btn_share));
				// Each share click shows the panel over the article and sets shareStrUrl to the
				// article's News_Page address.
				assertTrue(AppRun.texts(root).contains("掌上绍兴"));
				assertTrue(AdvDataShare.shareStrUrl.startsWith("http://server.example/MobiSoft/News_Page?id="));
				SettingsUpdateTest.click(SettingsUpdateTest.withText(root, target));
				if (target.equals("更多")) {
					// The last target starts a system chooser, and the send intent inside it
					// carries the article address in its text.
					Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
					assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(AdvDataShare.shareStrUrl));
				} else // the umeng controller's request ends with its code: no share service here
					assertEquals("分享失败(503)", ShadowToast.getTextOfLatestToast());
				// Whichever target is picked, the panel is gone afterwards.
				assertNull(SettingsUpdateTest.withText(root, "掌上绍兴"));
			}
		}
		// The login above set userId, so it is cleared for later tests.
		AdvDataShare.userId = "";
	}

	@Test
	public void startStartsThePushServiceAndGpsFillsThePosition() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location last = new Location(LocationManager.NETWORK_PROVIDER);
		last.setLatitude(30.01);
		last.setLongitude(120.57);
		last.setTime(System.currentTimeMillis());
		// A network location is seeded before launch, so the start-up code finds it as the last
		// known position.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
		try {
			AppRun.launch();
			// The first service started at launch is NotificationService, given the notification
			// icon as an extra.
			Intent push = shadowOf(app).getNextStartedService();
			assertEquals(NotificationService.class.getName(), push.getComponent().getClassName());
			assertEquals(R.drawable.notification, push.getIntExtra(NotificationService.EXTRA_ICON, 0));
			// Start-up copies the last known position into the shared coordinates.
			assertEquals(30.01, StaticConstant.latitude, 1e-9);
			assertEquals(120.57, StaticConstant.longitude, 1e-9);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(29.99);
			fix.setLongitude(120.6);
			fix.setTime(System.currentTimeMillis());
			// A later GPS fix replaces those coordinates once the looper has run.
			shadowOf(lm).simulateLocation(fix);
			AppRun.settle();
			assertEquals(29.99, StaticConstant.latitude, 1e-9);
			assertEquals(120.6, StaticConstant.longitude, 1e-9);
		} finally {
			// The coordinates are shared static fields, so they go back to zero even if an
			// assertion fails.
			StaticConstant.latitude = 0;
			StaticConstant.longitude = 0;
		}
	}
}
