/*
 * Starts the nine-grid home screen and the channel pages directly from intents, checking what they
 * show and which screens they start. The first test seeds the data cache with an old channel list
 * and expects the server's channels instead. It then covers the weather line, grid and cell taps,
 * search, help and the exit dialog on back. The second builds channel pages as the tab host's home
 * would, checking that each tile shows the shared bitmap at its index and opens that channel, and
 * that offline taps only warn.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;

import norvilia.android.tsou.adapter.NineGongGeAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.datacache.DataCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.g2.thread.MyThread;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ContentServer;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.ObjectConstant;

/** J36 NineGongGeActivity and J39 ChannelActivity, each started as its manifest entry allows. */
@RunWith(RobolectricTestRunner.class)
public class NineGongGeChannelTest {

	@Before
	public void reset() {
		// Static flags and the Skip singleton are cleared so each test builds its screens from a
		// fresh start.
		AdvDataShare.contentSign = "";
		EffectConstant.GPS_CITY = EffectConstant.ISHOMEIMAGEUPTEXT = false;
		ReflectionHelpers.setStaticField(Skip.class, "mSkip", null);
	}

	@Test
	public void nineGridShowsTheServerChannelsOverAStaleCacheAndOpensThem() throws Exception {
		ContentServer.start();
		// Storage is reported mounted before the cache is initialised and written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataCacheManager.init(RuntimeEnvironment.getApplication());
		// A one-channel cache entry with an old title; the grid must still show 18 channels with
		// the server's first title.
		DataCacheManager.getInstance().saveCacheStr(ObjectConstant.CHANNEL_DATA,
				"[{\"chid\":\"12\",\"title\":\"旧频道\",\"logo\":\"ch12.png\",\"type\":\"news\",\"typeid\":\"0\"}]");
		ReflectionHelpers.setField(MyThread.getMyThread().weatherBean, "temp1", null); // held, no temperature
		Activity nine = Robolectric.buildActivity(NineGongGeActivity.class).setup().get();
		AppRun.settle();
		GridView grid = (GridView) nine.findViewById(R.id.nine_grid);
		assertEquals(18, grid.getAdapter().getCount());
		assertEquals("资讯中心", NineGongGeActivity.channelBean.get(0).getTitle());
		assertEquals("资讯中心", ((TextView) grid.getChildAt(0).findViewById(R.id.textview)).getText()
				.toString());
		assertEquals("26℃~18℃\n绍兴", ((TextView) nine.findViewById(R.id.main_weather_text)).getText()
				.toString());
		// The fourth cell opens its channel with id "4".
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent in = TabHostHomeTest.next();
		assertTrue(in.getComponent().getClassName().endsWith(".ListShowImageActivity"));
		assertEquals("4", in.getStringExtra("id"));
		// a channel without a logo, in a reused cell: its own place and no picture
		NineGongGeAdapter cells = (NineGongGeAdapter) grid.getAdapter();
		// Clearing item 4's logo and asking for its view with cell 3 as the recycled view checks
		// that a reused cell shows no old picture and opens position 4.
		ReflectionHelpers.setField(cells.getList().get(4), "logo", null);
		View cell = cells.getView(4, grid.getChildAt(3), grid).findViewById(R.id.imageViewList);
		assertNull(((ImageView) cell).getDrawable());
		cell.performClick();
		assertEquals(4, TabHostHomeTest.next().getIntExtra("count", -1));
		// A logo callback arriving after the downloads were cleared must not throw.
		cells.clearDownloadData(); // while a logo is still loading
		cells.onFinish("ch1.png", null);

		((EditText) nine.findViewById(R.id.search_EditText)).setText("黄酒 礼盒");
		nine.findViewById(R.id.sm_bt_search).performClick();
		Activity web = AppRun.follow();
		// URLEncoder encodes the query as UTF-8 form data, so the space becomes '+'.
		String url = "http://shop.example/goods_goodsListUI?searchWord=" + URLEncoder.encode("黄酒 礼盒", "utf-8");
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.weibo_wv)).getLastLoadedUrl());
		assertEquals("搜索", ((TextView) web.findViewById(R.id.top_title_tv)).getText().toString());
		nine.findViewById(R.id.helpImage).performClick();
		assertTrue(TabHostHomeTest.next().getComponent().getClassName().endsWith(".MainSettingActivity"));

		// Back returns true and opens a confirm dialog; its positive button finishes the activity.
		assertTrue(nine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertTrue(nine.isFinishing());
	}

	/** Pages are started as MainHomeActivity.Init builds them; the last page first. */
	@Test
	public void channelPagesShowTheirLogosAndOpenTheirChannels() throws Exception {
		TabHostHomeTest.tab(AppRun.launch());
		// Launching filled MainHomeActivity's static bitmap list; clearing it means the pages
		// built below must fill it again, which the checks rely on.
		MainHomeActivity.bitmapLest.clear();
		Activity[] pages = new Activity[3];
		// Page 2, the last one with 2 tiles, is built before page 0 with 8. With 8 tiles a page,
		// channel i sits on page i / 8 at tile i % 8: 17 is page 2's second tile, 7 is page 0's
		// eighth.
		for (int p : new int[] { 2, 0 }) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
			i.putExtra("TotalPage", 3);
			i.putExtra("page", p);
			i.putExtra("pagecount", p == 2 ? 2 : 8);
			pages[p] = Robolectric.buildActivity(ChannelActivity.class, i).setup().get();
			AppRun.settle();
		}
		int[] tiles = { R.id.image_one, R.id.image_two, R.id.image_eight };
		int[] index = { 16, 17, 7 };
		for (int t = 0; t < 3; t++) {
			Activity page = pages[index[t] / 8];
			ImageView tile = (ImageView) page.findViewById(tiles[t]);
			// assertSame checks that the tile holds the very bitmap in the shared list, not a
			// copy.
			assertSame(MainHomeActivity.bitmapLest.get(index[t]),
					((BitmapDrawable) tile.getDrawable()).getBitmap());
			tile.performClick();
			Intent in = TabHostHomeTest.next();
			assertEquals(index[t], in.getIntExtra("count", -1));
		}
		assertTrue(MainHomeActivity.bitmapLest.get(16) != null);

		// Offline, a tile tap only shows the no-network toast and starts nothing; online()
		// restores the network even if an assertion fails.
		android.net.NetworkInfo was = TabHostHomeTest.offline();
		try {
			pages[2].findViewById(R.id.image_one).performClick();
			assertEquals(pages[2].getString(R.string.waiting_no_net), ShadowToast.getTextOfLatestToast());
			assertNull(TabHostHomeTest.next());
		} finally {
			TabHostHomeTest.online(was);
		}
	}
}
