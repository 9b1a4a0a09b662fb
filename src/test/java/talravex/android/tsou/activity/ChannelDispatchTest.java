/*
 * Robolectric tests that launch the app through AppRun, take its home tab and tap the tiles of the
 * channel grid. They check which activity each tile starts and with which extras, and some follow
 * into the started screen to check its title, rows, tabs and pages, online and offline. The start
 * method resets the static flags in AdvDataShare, ActivityConstant and EffectConstant, and clears
 * the Skip singleton. Tiles are reached by row and column in the grid's list, and adapters are
 * unwrapped from header wrappers before rows are counted.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Collections;

import norvilia.android.tsou.bean.AdvDataShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;

/** J6 (Skip), J10 (ColumnClassification) and J11 (MenuActivity and its pages), from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDispatchTest {

	/**
	 * The home tab activity inside the launched host; every tile tap and every Skip call uses it.
	 */
	private Activity home;

	@Before
	public void start() throws Exception {
		AdvDataShare.userId = "";
		AdvDataShare.contentSign = "";
		ActivityConstant.ActivityEffect = "";
		EffectConstant.GPS_CITY = false;
		EffectConstant.HIDDENCOLUMNS = EffectConstant.ISALL = false;
		EffectConstant.initializeConstant();
		// Clears Skip's static mSkip field, so no instance from an earlier test carries over.
		ReflectionHelpers.setStaticField(Skip.class, "mSkip", null);
		home = TabHostHomeTest.tab(AppRun.launch());
	}

	@After
	public void clearFlags() {
		// Puts the flags back so that later tests begin from the defaults.
		EffectConstant.HIDDENCOLUMNS = EffectConstant.ISALL = false;
		EffectConstant.initializeConstant();
	}

	/** Taps the channel tile at index i of the home grid (two tiles a row). */
	private void tapChannel(int i) throws Exception {
		ListView grid = (ListView) home.findViewById(R.id.xListView);
		// Tile i sits in grid row i / 2, left when i is even and right when odd. For example, tile
		// 5 is the right image of row 2. This only works for rows currently laid out.
		View row = grid.getChildAt(i / 2 - grid.getFirstVisiblePosition());
		row.findViewById(i % 2 == 0 ? R.id.imageViewList : R.id.imageViewList1).performClick();
	}

	private static Intent next() {
		return TabHostHomeTest.next();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xListView);
	}

	/**
	 * A ListView with headers or footers wraps its adapter, so it is unwrapped here and counts
	 * exclude those extra rows.
	 */
	private static Adapter data(ListView l) {
		Adapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.top_title_tv)).getText().toString();
	}

	@Test
	public void everySeedChannelOpensItsScreenWithItsId() throws Exception {
		// One expected screen per seed channel, in grid order. The length check below fails if the
		// seed list changes size.
		String[] screens = { "MenuActivity", "ColumnClassification", "ColumnClassification",
				"ListShowImageActivity", "NotMenuImageListActivity", "NotMenuImageListActivity",
				"NotMenuImageListActivity", "NotMenuImageListActivity", "NotMenuCompanyListActivity",
				"ListShowImageActivity", "ListShowImageActivity", "NotMenuNewsListActivity",
				"BlogListActivity", "WeatherActivity", "BaiduMapActivity", "MainMessage",
				"NeedsActivity", "NotMenuNewsListActivity1" };
		assertEquals(screens.length, AdvDataShare.channelBean.size());
		for (int i = 0; i < screens.length; i++) {
			tapChannel(i);
			Intent in = next();
			assertEquals("channel " + i, "talravex.android.tsou.activity." + screens[i],
					in.getComponent().getClassName());
			// A channel's index travels either as "count" or as page and num with eight tiles a
			// page. Index 11 gives page 1 and num 3, and 1 * 8 + 3 = 11.
			if (in.hasExtra("count"))
				assertEquals(i, in.getIntExtra("count", -1));
			if (in.hasExtra("page"))
				assertEquals(i, in.getIntExtra("page", -1) * 8 + in.getIntExtra("num", -1));
		}
		// image, company "14" and "10", blog and show lists are asked for their own channel
		for (int i : new int[] { 3, 9, 10, 12 }) {
			// Each of these four screens loads data for its own channel, so its "id" must equal
			// that channel's chid.
			tapChannel(i);
			assertEquals(AdvDataShare.channelBean.get(i).getChid(), next().getStringExtra("id"));
		}
		// The last tile's screen is actually started, and must load two rows for id "18".
		tapChannel(17);
		Activity shows = AppRun.follow();
		assertEquals("18", shows.getIntent().getStringExtra("id"));
		assertEquals(2, data(list(shows)).getCount());
		// a position past the list opens nothing
		Skip.getInstance(home).skipActivity(18);
		// Position 18 is one past the eighteen seed channels, so no activity is started.
		assertNull(next());
	}

	@Test
	public void columnRowsOpenTheirScreensAndKeepTheChannelTitleAfterASearch() throws Exception {
		// a search from the home page first (it leaves contentSign "MainSearchActivity")
		home.findViewById(R.id.search_button).performClick();
		// Settling lets the search screen's start complete. The later column must still show its
		// own title, not one left by the search.
		AppRun.settle();
		assertTrue(next().getComponent().getClassName().endsWith("NotMenuNewsListActivity"));
		tapChannel(1);
		Activity column = AppRun.follow();
		assertEquals("分类导航", title(column));
		ListView rows = list(column);
		// The seven sub-column rows from the server; each is tapped below in order.
		assertEquals(7, data(rows).getCount());
		String[] screens = { "NotMenuNewsListActivity", "NotMenuNewsListActivity",
				"NotMenuImageListActivity", "BlogListActivity", "MainMessage", "ListShowImageActivity",
				"NeedsActivity" };
		// The MainMessage row carries no "id" extra, and getStringExtra returns null for a missing
		// extra.
		String[] ids = { "201", "202", "203", "204", null, "206", "207" };
		for (int r = 0; r < screens.length; r++) {
			// Position and id are both r, matching the row's child index.
			rows.performItemClick(rows.getChildAt(r), r, r);
			Intent in = next();
			assertTrue(screens[r], in.getComponent().getClassName().endsWith("." + screens[r]));
			assertEquals(ids[r], in.getStringExtra("id"));
		}
	}

	/** J10 with no rows to show, offline or for a channel without sub-columns: no loading dialog stays. */
	@Test
	public void columnWithoutRowsClosesItsDialog() throws Exception {
		tapChannel(1);
		Intent in = next();
		// offline() returns the previous network info, and the finally block restores it even when
		// an assertion fails.
		android.net.NetworkInfo was = TabHostHomeTest.offline();
		try {
			// Built directly from the tile's intent, so the same intent can be reused below with a
			// different num.
			Robolectric.buildActivity(ColumnClassification.class, in).setup();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TabHostHomeTest.online(was);
		}
		// num 3 points the same intent at a channel without sub-columns. Settling waits for its
		// reply before the dialog is checked.
		Robolectric.buildActivity(ColumnClassification.class, in.putExtra("num", 3)).setup(); // 美图欣赏
		AppRun.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void allRowOpensTheFourFixedTabsOnTheTabItNames() throws Exception {
		tapChannel(2);
		Activity column = AppRun.follow();
		assertEquals("全部分类", title(column));
		ListView rows = list(column);
		assertEquals("全部", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals(5, data(rows).getCount());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Tapping "全部" sets chid to this column's channel and turns on onClickALL before the menu
		// starts.
		assertEquals(3, AdvDataShare.chid);
		assertTrue(EffectConstant.onClickALL);
		Activity menu = AppRun.follow();
		RadioGroup tabs = (RadioGroup) menu.findViewById(R.id.buttom_radioGroup);
		assertEquals(4, tabs.getChildCount());
		for (int i = 0; i < 4; i++) {
			// Each tab's page is registered as "Activity" plus its index, and all four here show
			// image lists.
			Activity page = ((ActivityGroup) menu).getLocalActivityManager().getActivity("Activity" + i);
			assertTrue(page instanceof ImageListActivity);
		}
		ListView all = list(((ActivityGroup) menu).getLocalActivityManager().getActivity("Activity0"));
		assertEquals(2, data(all).getCount()); // four products, two a row

		// row 2 checks tab 2 and shows its page; row 4 has no tab of its own: the first one
		for (int r : new int[] { 2, 4 }) {
			rows.performItemClick(rows.getChildAt(r), r, r);
			menu = AppRun.follow();
			// Rows 1 to 3 open the tab with the same index, and row 4 falls back to tab 0. So r =
			// 2 shows tab 2 and r = 4 shows tab 0.
			int shown = r < 4 ? r : 0;
			assertEquals(shown, ((ViewPager) menu.findViewById(R.id.viewPager1)).getCurrentItem());
			tabs = (RadioGroup) menu.findViewById(R.id.buttom_radioGroup);
			assertTrue(((RadioButton) tabs.getChildAt(shown)).isChecked());
		}

		// the same column listed on the second home page: "全部" still names its own channel
		Collections.rotate(AdvDataShare.channelBean, 8);
		Skip.getInstance(home).skipActivity(10);
		column = AppRun.follow();
		assertEquals("全部分类", title(column));
		rows = list(column);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// chid is still 3 although the column's position changed, so chid follows the channel, not
		// the tile position.
		assertEquals(3, AdvDataShare.chid);
	}

	@Test
	public void menuChannelShowsServerTabsAndStartsEachPage() throws Exception {
		tapChannel(0);
		Activity menu = AppRun.follow();
		assertEquals("资讯中心", title(menu));
		RadioGroup tabs = (RadioGroup) menu.findViewById(R.id.buttom_radioGroup);
		String[] names = { "要闻", "图片", "商家", "简介" };
		Class<?>[] pages = { NewsListActivity.class, ListShowImageActivity.class,
				ImageListActivity.class, WeiBoActivity.class };
		// Expected data rows for the first three tabs; the fourth tab is a web page.
		int[] rows = { 12, 2, 6 };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
			Activity page = ((ActivityGroup) menu).getLocalActivityManager().getActivity("Activity" + i);
			assertEquals(pages[i], page.getClass());
			// Tabs 0 to 2 are checked by row count, and tab 3 by the URL its web view last loaded.
			if (i < 3)
				assertEquals(names[i], rows[i], data(list(page)).getCount());
			else
				assertEquals("http://appserver.example/MobiSoft/Help_Page?id=1",
						shadowOf((WebView) page.findViewById(R.id.weibo_wv)).getLastLoadedUrl());
		}
		// Checking a tab's radio button turns the pager to that page.
		tabs.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) menu.findViewById(R.id.viewPager1)).getCurrentItem());

		// Offline, the menu channel shows the no-network toast and builds no tabs.
		android.net.NetworkInfo was = TabHostHomeTest.offline();
		try {
			tapChannel(0);
			menu = AppRun.follow();
			assertEquals(menu.getString(R.string.waiting_no_net), ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ViewGroup) menu.findViewById(R.id.buttom_radioGroup)).getChildCount());
		} finally {
			TabHostHomeTest.online(was);
		}
	}
}
