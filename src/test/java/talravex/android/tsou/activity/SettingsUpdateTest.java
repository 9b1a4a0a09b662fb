/*
 * Robolectric tests of the settings tab: the help rows open pages inside the tab host, feedback is
 * sent from a report screen, the share panel opens and cancels, rows report when there is no
 * network, and the app checks for a newer version both at start and from settings. tab() reads the
 * host's current tab activity, settings() switches to the settings tab, click() clicks and then
 * settles, and withText() finds a view by its exact text. The help-page test fetches the settings
 * activity again after each return because the tab's current activity changes.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import norvilia.android.tsou.bean.AdvDataShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.service.ToastShow;

/** J33 settings tab, J34 update check (home start and settings), S-L10. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateTest {

	@Before
	public void reset() {
		// Only the login id and TAG are cleared before each test; other shared state is left as
		// the previous test set it.
		AdvDataShare.userId = "";
		AdvDataShare.TAG = "";
	}

	static Activity tab(Activity host) {
		// Returns whichever activity the host currently shows, unlike TabHostHomeTest.tab, which
		// looks one up by the id "item".
		return ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
	}

	static Activity settings(Activity host) throws Exception {
		((RadioButton) host.findViewById(R.id.tabhost_setting)).performClick();
		AppRun.settle();
		return tab(host);
	}

	/**
	 * Settling after the click lets posted work and activity starts finish before the caller
	 * asserts.
	 */
	static View click(View v) throws Exception {
		v.performClick();
		AppRun.settle();
		return v;
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose whole text equals
	 * the string, or null. A partial match never counts.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = withText(((ViewGroup) v).getChildAt(i), text);
				if (r != null)
					return r;
			}
		return null;
	}

	@Test
	public void rowsOpenHelpPagesFeedbackAndShare() throws Exception {
		Activity host = AppRun.launch();
		Activity s = settings(host);
		assertEquals("关于我们", ((TextView) s.findViewById(R.id.About_Us)).getText().toString());
		assertEquals("新手帮助", ((TextView) s.findViewById(R.id.newHandHelp)).getText().toString());
		// Row i opens help page i + 1: the about row gives Help_Page?id=1 and the help row gives
		// id=2.
		int[] rows = { R.id.personal_about_layout, R.id.personal_help_layout };
		String[] titles = { "关于我们", "新手帮助" };
		for (int i = 0; i < 2; i++) {
			click(s.findViewById(rows[i]));
			Activity h = tab(host);
			assertTrue(h instanceof HelpWebActivity);
			// The help page's decor view becomes the first child of the host's content layout, so
			// it replaces settings inside the tab host rather than opening as a separate screen.
			assertEquals(h.getWindow().getDecorView(),
					((ViewGroup) host.findViewById(R.id.layout_content)).getChildAt(0));
			assertEquals(titles[i], ((TextView) h.findViewById(R.id.help_web_title)).getText().toString());
			assertEquals("http://appserver.example/MobiSoft/Help_Page?id=" + (i + 1),
					shadowOf((WebView) h.findViewById(R.id.help_web)).getLastLoadedUrl());
			click(h.findViewById(R.id.btn_return));
			// The return button brings settings back as the current tab activity, so the reference
			// is read again.
			s = tab(host);
			assertTrue(s instanceof MainSettingActivity);
		}
		click(s.findViewById(R.id.personal_feedback_layout));
		Activity report = AppRun.follow();
		assertTrue(report instanceof BBSReport);
		assertEquals(report.getString(R.string.feedback_title),
				((TextView) report.findViewById(R.id.top_title_tv)).getText().toString());
		// Gives the report a logged-in user id before anything is sent.
		AdvDataShare.userId = "1";
		// A lone space counts as empty content and is rejected. Real text then succeeds, and that
		// success closes the report screen.
		String[][] sends = { { " ", report.getString(R.string.content_empty) },
				{ "字太小了", report.getString(R.string.feedback_succeed) } };
		for (String[] send : sends) {
			((TextView) report.findViewById(R.id.bbs_report_cotentET)).setText(send[0]);
			click(report.findViewById(R.id.login_zc));
			assertEquals(send[1], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(report.isFinishing());
		// The share panel is drawn inside the settings layout, so it is searched for from this
		// root.
		View root = s.findViewById(R.id.layout);
		click(s.findViewById(R.id.personal_share_layout));
		assertNotNull(withText(root, "下载掌上徐州"));
		click(withText(root, "取消"));
		// Cancel removes the panel from the layout, not just its text.
		assertEquals(null, withText(root, "下载掌上徐州"));
	}

	@Test
	public void offlineRowsSayNoNetworkAndBackArrowStillLeaves() throws Exception {
		Activity host = AppRun.launch();
		Activity s = settings(host);
		// An older toast is shown first, so the assertion below proves the no-network toast is
		// new.
		ToastShow.getInstance(s).show("没有查询到结果"); // an earlier screen's message
		// offline() returns the network that was active, and the finally block restores it so
		// later tests run online.
		NetworkInfo net = TabHostHomeTest.offline();
		try {
			click(s.findViewById(R.id.personal_about_layout));
			assertEquals(s.getString(R.string.waiting_no_net), ShadowToast.getTextOfLatestToast());
			// Offline, the about row only toasts and the tab stays on settings.
			assertTrue(tab(host) instanceof MainSettingActivity);
			click(s.findViewById(R.id.title_back_img));
			// The back arrow needs no network and still finishes the activity.
			assertTrue(s.isFinishing());
			Robolectric.buildActivity(MainSettingActivity.class).setup(); // opened offline: nothing loads
			AppRun.settle();
			// A settings activity built while offline shows no loading dialog.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TabHostHomeTest.online(net);
		}
	}

	@Test
	public void homeStartOffersNewerVersionAndHandsTheDownloadToTheInstaller() throws Exception {
		Activity host = AppRun.launch();
		// Launching alone shows the update offer, so the version check runs at start.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("版本更新", shadowOf(d).getTitle().toString());
		assertTrue(shadowOf(d).getMessage().toString().contains("修复若干问题"));
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent install = null;
		// Drains every started activity and keeps the last ACTION_VIEW intent, skipping any other
		// starts the click caused.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (Intent.ACTION_VIEW.equals(i.getAction()))
				install = i;
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		// The downloaded file starts with "PK", the zip signature that every APK begins with.
		assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1"));
	}

	@Test
	public void notNewerVersionIsLatestAtHomeAndInSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Raising the installed versionCode to 2 makes the server's version not newer, so settings
		// reports the app as the latest. The value is set back to 1 at the end.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		Activity host = AppRun.launch();
		Activity s = settings(host);
		click(s.findViewById(R.id.personal_update_layout));
		assertEquals(s.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
		// Every alert dialog shown so far is closed: neither an update offer nor a loading dialog
		// remains.
		for (android.app.Dialog x : ShadowAlertDialog.getShownDialogs()) // neither offered nor loading
			assertFalse(x.isShowing());
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
	}
}
