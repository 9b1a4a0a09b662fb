/*
 * Robolectric tests for the detail page reached from home channels and its rows. They cover text
 * pages, posting comments with and without a login, face codes, comment-list paging, favourites
 * and navigation. The statically imported ListsTest helpers open channels and rows, and get sends
 * requests to the stub server. Each test first runs ListsTest's reset. Comment texts carry
 * System.nanoTime so that each post is unique and can be found in the server's lists.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.android.tsou.activity.ListsTest.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import norvilia.android.tsou.adapter.MainMessageListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tiansou.protocol.constant.StaticConstant;

/** J16-J19, J21, J25: the detail page, its comments, favourite and navigation. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	@Before
	public void reset() {
		// Runs ListsTest's setup on a throwaway instance, so both classes start from the same
		// shared state.
		new ListsTest().reset();
	}

	static void tap(Activity a, int id) throws Exception {
		// Clears recorded toasts first, so toast() reports only what this tap caused. Settling
		// then lets server replies arrive.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppRun.settle();
	}

	/**
	 * The label shows the comment count, or the navigation text on pages whose rows carry
	 * coordinates.
	 */
	static String count(Activity mm) {
		return ((Button) mm.findViewById(R.id.btn_comments)).getText().toString();
	}

	/** Taps face n of a face grid: its code goes into the input. */
	static void face(GridView faces, int n) {
		assertEquals(View.VISIBLE, faces.getVisibility());
		assertEquals(8, faces.getAdapter().getCount());
		// The item view is built from the adapter, so the tap does not depend on the grid having
		// laid out children.
		faces.performItemClick(faces.getAdapter().getView(n, null, faces), n, faces.getAdapter().getItemId(n));
	}

	static String firstComment(Activity list) {
		ListView l = (ListView) list.findViewById(R.id.mainmessage_list_listView);
		// Reads the adapter's data list rather than the row views, so the result does not depend
		// on what is on screen.
		return ((MainMessageListAdapter) data(l)).getList().get(0).getContent();
	}

	@Test
	public void txtChannelsShowTheirPage() throws Exception {
		Activity host = AppRun.launch();
		Activity mm = channel(home(host), 15); // S-H7
		assertEquals("http://server.example/MobiSoft/Help_Page?id=1", url(mm));
		assertTrue(texts(mm).startsWith("[返回, 关于我们"));
		assertEquals(View.GONE, mm.findViewById(R.id.relativeLayout3).getVisibility());
		assertEquals(View.GONE, mm.findViewById(R.id.btn_comments).getVisibility());
		// Position 4 of column channel 1 is a txt row, which opens its own help page.
		list(channel(home(host), 1)).performItemClick(null, 4, 4); // a column's txt row
		assertEquals("http://server.example/MobiSoft/Help_Page?id=2", url(AppRun.follow()));
	}

	@Test
	public void commentFromTheDetailPageIsStored() throws Exception {
		Activity host = AppRun.launch();
		Activity mm = open(channel(home(host), 11), 1);
		tap(mm, R.id.iv_wirte);
		EditText box = (EditText) mm.findViewById(R.id.et_comments);
		box.setText("不登录");
		tap(mm, R.id.btn_send);
		// Without a user id, sending opens the login screen and sets TAG to "finish".
		assertEquals(LoadOrRegister.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("finish", AdvDataShare.TAG);

		AdvDataShare.userId = "1";
		// Reading the server count before posting makes the +1 check below independent of earlier
		// posts.
		int before = Integer.parseInt(get("News_DisCount?id=11"));
		box.setText("");
		tap(mm, R.id.btn_expression);
		// Face 0 puts "[微笑]" before the typed text; face 1 further down gives "[大笑]".
		face((GridView) mm.findViewById(R.id.gv_message_exfaces), 0); // S-M9
		box.append("好评" + System.nanoTime());
		String text = box.getText().toString();
		assertTrue(text, text.startsWith("[微笑]好评"));
		tap(mm, R.id.btn_send);
		assertEquals(str(R.string.publishedSuccessfully), toast());
		// A successful post empties the input and raises the shown count by one.
		assertEquals("", box.getText().toString());
		assertEquals(String.valueOf(before + 1), count(mm));
		assertTrue(get("NewsDis_List?id=11&size=50").contains(text));

		// The same text again is refused as a duplicate.
		box.setText(text);
		tap(mm, R.id.btn_send);
		assertEquals(str(R.string.duplicatepublication), toast());
		box.setText(""); // sent as it is; the server refuses it
		tap(mm, R.id.btn_send);
		assertEquals(str(R.string.publishFailed), toast());
		NetworkInfo was = TabHostHomeTest.offline();
		try {
			// Offline, the send shows the no-network toast; finally puts the network back.
			tap(mm, R.id.btn_send);
			assertEquals(str(R.string.waiting_no_net), toast());
		} finally {
			TabHostHomeTest.online(was);
		}
	}

	@Test
	public void commentListPagesAndPostsOnce() throws Exception {
		// Pads product 1 to at least 13 comments, so the list needs a second page beyond the first
		// 12.
		while (Integer.parseInt(get("Pro_DisCount?id=1")) < 13)
			get("ProDis_Add?obj.uid=1&obj.proid=1&obj.content=c" + System.nanoTime());
		Activity mm = open(channel(home(AppRun.launch()), 5), 1); // 臭豆腐
		int total = Integer.parseInt(count(mm));
		tap(mm, R.id.btn_comments);
		Activity cl = AppRun.follow();
		ListView l = (ListView) cl.findViewById(R.id.mainmessage_list_listView);
		assertEquals(12, data(l).getCount());
		more(l); // S-M11: the product's own comments
		// The second page adds up to 12 more. With 13 comments in total, min(13, 24) = 13 rows.
		assertEquals(Math.min(total, 24), data(l).getCount());

		EditText box = (EditText) cl.findViewById(R.id.mainmessage_list_comments);
		tap(cl, R.id.mainmessage_list_send);
		assertEquals(LoadOrRegister.class.getName(), nextStarted().getComponent().getClassName());
		AdvDataShare.userId = "1";
		tap(cl, R.id.mainmessage_list_exsion);
		face((GridView) cl.findViewById(R.id.gv_message_exfaces1), 1);
		box.append("列表" + System.nanoTime());
		String text = box.getText().toString();
		tap(cl, R.id.mainmessage_list_send);
		assertEquals(str(R.string.publishedSuccessfully), toast());
		// After posting, the list reloads from page 1, so it holds 12 rows with the new comment
		// first.
		assertEquals(12, data(l).getCount()); // page 1 again, nothing doubled
		assertEquals(text, firstComment(cl));
		assertTrue(text.startsWith("[大笑]列表"));
	}

	@Test
	public void imagePageCommentsAreStoredAndListed() throws Exception {
		AdvDataShare.userId = "1";
		Activity mm = open(channel(home(AppRun.launch()), 3), 0); // 东湖晨雾, news 10
		tap(mm, R.id.iv_wirte);
		String text = "晨雾" + System.nanoTime();
		((EditText) mm.findViewById(R.id.et_comments)).setText(text);
		tap(mm, R.id.btn_send); // S-L12
		assertEquals(str(R.string.publishedSuccessfully), toast());
		// The shown count must equal the server's comment count for news 10 after the post.
		assertEquals(get("News_DisCount?id=10"), count(mm));
		tap(mm, R.id.btn_comments);
		assertEquals(text, firstComment(AppRun.follow())); // S-L11
	}

	@Test
	public void postingWhereNothingTakesCommentsSaysNothing() throws Exception {
		AdvDataShare.userId = "1";
		Activity mm = open(channel(home(AppRun.launch()), 16), 0); // a need
		tap(mm, R.id.btn_comments);
		Activity cl = AppRun.follow();
		((EditText) cl.findViewById(R.id.mainmessage_list_comments)).setText("无处可发");
		tap(cl, R.id.mainmessage_list_send); // S-M12: no crash
		// A channel that takes no comments shows no toast at all.
		assertNull(toast());
	}

	@Test
	public void collectAddsAFavouriteOnce() throws Exception {
		Activity host = AppRun.launch();
		Activity mm = open(channel(home(host), 5), 0); // 霉干菜, product 2
		tap(mm, R.id.collect_bt);
		assertEquals(LoadOrRegister.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("finish", AdvDataShare.TAG);

		// A fresh user each run, so the first collect succeeds and the second is refused as a
		// repeat.
		AdvDataShare.userId = get("User_Add?obj.username=c" + System.nanoTime() + "&obj.password=pw");
		tap(mm, R.id.collect_bt);
		assertEquals(str(R.string.collect_succeed), toast());
		tap(mm, R.id.collect_bt);
		assertEquals(str(R.string.delete_repeat), toast());
		// The favourite is stored with infotype "product" and infoid "2".
		assertTrue(get("Fav_List?id=" + AdvDataShare.userId).contains("\"infotype\":\"product\",\"infoid\":\"2\""));
		Activity shop = open(channel(home(host), 10), 0); // 周边好店: a company channel's row is a company
		tap(shop, R.id.collect_bt);
		assertEquals(str(R.string.collect_succeed), toast());
	}

	@Test
	public void navigationOpensMapsOrOffersItsDownload() throws Exception {
		Activity host = AppRun.launch();
		Activity mm = open(channel(home(host), 10), 0); // rows of this list carry coordinates
		assertEquals(str(R.string.navigation), count(mm));
		// With checking on, Robolectric throws for an intent that nothing resolves, which stands
		// for a device without a maps app. The app then offers the download dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no maps app
		tap(mm, R.id.btn_comments); // S-H5: no crash
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载提示", shadowOf(d).getTitle().toString());
		// The positive button starts an install intent for the downloaded package.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getDataString().endsWith("googlemaps.apk"));

		// Registers the maps activity so the route intent resolves. saddr is the device position,
		// daddr the row's coordinates.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
		mm = open(channel(home(host), 6), 0); // 古越酒坊
		tap(mm, R.id.btn_comments);
		Intent maps = nextStarted();
		assertEquals("http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + StaticConstant.latitude + ","
				+ StaticConstant.longitude + "&daddr=30.009,120.582&hl=zh", maps.getDataString());
		assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());

		// a company whose row has no coordinates: nothing to navigate to, no crash
		mm = Robolectric.buildActivity(MainMessage.class, new Intent().putExtra("id", "1")
				.putExtra("page_url", "Company_Page?id=").putExtra("maplat", "").putExtra("maplng", ""))
				.setup().get();
		// With empty maplat and maplng, the tap starts nothing.
		tap(mm, R.id.btn_comments);
		assertNull(nextStarted());
	}
}
