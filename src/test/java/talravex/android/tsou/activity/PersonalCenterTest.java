/*
 * Robolectric tests that drive the personal centre end to end: logging in through the tab host,
 * opening each centre row, paging through a user's comments and changing the password. Each test
 * first runs LoginProfileTest's reset, creates a fresh user with newUser, and seeds server data
 * with server(...) before launching the app. centre() is the entry point the tests rely on: it
 * sets AdvDataShare.TAG and puts the login screen into tab 1, so a successful login leaves
 * PersonalCenterActivity in that tab. row() clicks a centre row and returns the activity the click
 * started.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.android.tsou.activity.LoginProfileTest.click;
import static talravex.android.tsou.activity.LoginProfileTest.newUser;
import static talravex.android.tsou.activity.LoginProfileTest.server;
import static talravex.android.tsou.activity.LoginProfileTest.submit;
import static talravex.android.tsou.activity.LoginProfileTest.tab;
import static talravex.android.tsou.activity.LoginProfileTest.toast;
import static talravex.android.tsou.activity.LoginProfileTest.type;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.mainTabManage.TabManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** J30 personal centre, J31 my comments, J32 change password. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	@Before
	public void reset() {
		// Delegates to LoginProfileTest's reset so these tests start from the same state those
		// tests assume; the new instance exists only to make that call.
		new LoginProfileTest().reset();
	}

	/**
	 * The only way the code reaches the personal centre: its own logout puts LoadOrRegister with TAG
	 * "PersonalCenterActivity" into tab 1, and logging in there shows the centre in that tab.
	 */
	static Activity centre(Activity host, String name, String pw) throws Exception {
		// TabManager is reached through instance(), so the slot set below is the one the host's
		// tab 1 shows for the rest of the test.
		TabManager tm = TabManager.instance();
		// This is the TAG the centre's own logout leaves. With it set before the login below, that
		// login opens PersonalCenterActivity rather than another screen.
		AdvDataShare.TAG = "PersonalCenterActivity";
		tm.setTabSpac(1, tm.new TabSpac("item1", new Intent(host, LoadOrRegister.class)));
		// Settling lets the login screen attach before submit types into it.
		tm.startTabActivity(1);
		AppRun.settle();
		// submit types the name and password into the current tab's fields and presses the button
		// with the given id.
		submit(tab(host), name, pw, R.id.load_login);
		// The same tab now holds the centre, so tab(host) is read again instead of reusing the
		// login activity.
		return tab(host);
	}

	/**
	 * Clicks a centre row, then returns the activity that click started, as AppRun.follow reports
	 * it.
	 */
	static Activity row(Activity centre, int id) throws Exception {
		click(centre, id);
		return AppRun.follow();
	}

	@Test
	public void centreRowsOpenTheirScreensAndLogOut() throws Exception {
		// newUser returns the login name at index 0 and the user id at index 1, which is how both
		// are used below.
		String[] u = newUser("pw");
		// Seeds one favourite product so the collection screen has a row to show.
		server("Fav_Add?uid=" + u[1] + "&infotype=product&infoid=4");
		Activity host = AppRun.launch();
		Activity pc = centre(host, u[0], "pw");
		assertTrue(pc instanceof PersonalCenterActivity);
		// Shown as a tab page, the centre hides its back arrow.
		assertEquals(View.GONE, pc.findViewById(R.id.title_back_img).getVisibility());

		assertTrue(row(pc, R.id.my_material) instanceof My_materialActivity);
		Activity fav = row(pc, R.id.my_collect);
		assertTrue(fav instanceof MainCollectionActivity);
		assertTrue(AppRun.texts(fav.getWindow().getDecorView()).contains("真丝围巾"));
		assertTrue(row(pc, R.id.change_password) instanceof UpdatePasswordActivity);

		click(pc, R.id.my_logout);
		// Logout empties the shared userId and puts the login screen back into the same tab.
		assertEquals("", AdvDataShare.userId);
		Activity login = tab(host);
		assertTrue(login instanceof LoadOrRegister);
		// Logging in again returns to the centre, which shows the logout left TAG pointing at it.
		submit(login, u[0], "pw", R.id.load_login);
		assertEquals(u[1], AdvDataShare.userId);
		assertTrue(tab(host) instanceof PersonalCenterActivity);
	}

	@Test
	public void myCommentsPageAndOpenTheirItems() throws Exception {
		String[] u = newUser("pw");
		// Thirteen comments, one more than the first page shows. i % 12 + 1 gives news ids 1 to 12
		// and then 1 again, so the newest, c12 with i = 12, is on news 1 and comes first.
		for (int i = 0; i < 13; i++) // newest first: comment 12 on news 1
			server("NewsDis_Add?obj.uid=" + u[1] + "&obj.iid=" + (i % 12 + 1) + "&obj.content=c" + i);
		server("ProDis_Add?obj.uid=" + u[1] + "&obj.proid=2&obj.content=goods");
		server("BlogRe_Add?obj.uid=" + u[1] + "&obj.bid=3&obj.content=forum");
		Activity host = AppRun.launch();
		Activity pc = centre(host, u[0], "pw");
		// what browsing a company list leaves behind
		AdvDataShare.contentSign = "ImageListAdapter";
		AdvDataShare.infoTyoe = "company";

		MyCommentsListActivity news = (MyCommentsListActivity) row(pc, R.id.my_message_comment);
		ListView list = (ListView) news.findViewById(R.id.myComments_listView);
		// The ListView counts one row beyond the comments, hence the minus one: 12 comments on the
		// first page.
		assertEquals(12, list.getCount() - 1);
		news.onLoadMore();
		AppRun.settle();
		// The second page adds only the thirteenth comment.
		assertEquals(13, list.getCount() - 1);
		news.onLoadMore();
		AppRun.settle();
		// A third page is empty: the toast appears and the count stays at 13.
		assertEquals("没有更多数据了", toast());
		assertEquals(13, list.getCount() - 1);
		// Position 0 is the newest comment, on news 1, so the detail page loads News_Page?id=1
		// under the news-comment title.
		list.performItemClick(null, 0, 0);
		Activity item = AppRun.follow();
		assertTrue(item instanceof MainMessage);
		assertEquals("http://server.example/MobiSoft/News_Page?id=1",
				shadowOf((WebView) item.findViewById(R.id.wv_web)).getLastLoadedUrl());
		assertEquals("新闻评论", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());

		Activity goods = row(pc, R.id.my_goods_comment);
		list = (ListView) goods.findViewById(R.id.myComments_listView);
		// The goods-comment list shows the product seeded with proid=2.
		assertTrue(AppRun.texts(list).contains("霉干菜"));
		list.performItemClick(null, 0, 0);
		item = AppRun.follow();
		assertEquals("http://server.example/MobiSoft/Pro_Page?id=2",
				shadowOf((WebView) item.findViewById(R.id.wv_web)).getLastLoadedUrl());
		// On a product page the comment bar is visible, and its button shows only digits, the
		// comment count.
		assertEquals(View.VISIBLE, item.findViewById(R.id.relativeLayout3).getVisibility());
		assertTrue(((Button) item.findViewById(R.id.btn_comments)).getText().toString().matches("\\d+"));
		click(item, R.id.iv_wirte);
		type(item, R.id.et_comments, "again " + u[0]);
		// Sending a second comment posts it to the server, so the user's product-comment list
		// fetched next contains it.
		click(item, R.id.btn_send);
		assertTrue(server("ProDis_Local?uid=" + u[1] + "&size=12&page=1").contains("again " + u[0]));
		click(item, R.id.collect_bt);
		// The collect button stores a favourite of type product with the page's id 2.
		assertTrue(server("Fav_List?id=" + u[1]).contains("\"infotype\":\"product\",\"infoid\":\"2\""));

		Activity forum = row(pc, R.id.my_forum_comment);
		((ListView) forum.findViewById(R.id.myComments_listView)).performItemClick(null, 0, 0);
		item = AppRun.follow();
		assertTrue(item instanceof BBSMessage);
		// The forum comment seeded with bid=3 opens BBSMessage with that id as its "id" extra.
		assertEquals("3", item.getIntent().getStringExtra("id"));
		assertTrue(AppRun.texts(item.getWindow().getDecorView()).contains("老城区停车攻略"));
	}

	@Test
	public void passwordChangeRefusesMistakesAndTakesEffect() throws Exception {
		// Both passwords hold characters such as &, + and % that carry meaning in a query string.
		// newUser is given the encoded old one, and the screens must handle the raw values.
		String old = "o&1 +", neu = "n#2&x+%";
		String[] u = newUser(Uri.encode(old));
		Activity host = AppRun.launch();
		Activity pc = centre(host, u[0], old);
		Activity up = row(pc, R.id.change_password);
		EditText oldE = (EditText) up.findViewById(R.id.old_password);
		EditText newE = (EditText) up.findViewById(R.id.new_password);
		click(up, R.id.update_login);
		// The checks run in order: an empty old password is reported first, on the old field.
		assertEquals("旧密码不能为空", String.valueOf(oldE.getError()));
		oldE.setText("wrong");
		click(up, R.id.update_login);
		// With an old password typed, an empty new one is the next error, on the new field.
		assertEquals("新密码不能为空", String.valueOf(newE.getError()));
		newE.setText(neu);
		click(up, R.id.update_login);
		// A wrong old password is reported on the old field, and the screen stays open so it can
		// be corrected.
		assertEquals("旧密码错误", String.valueOf(oldE.getError()));
		assertFalse(up.isFinishing());
		oldE.setText(old);
		click(up, R.id.update_login);
		assertEquals("修改成功", toast());
		// Success shows a toast and closes the change screen.
		assertTrue(up.isFinishing());

		click(pc, R.id.my_logout);
		Activity login = tab(host);
		// After logout the login screen's password field holds the new password.
		assertEquals(neu, ((TextView) login.findViewById(R.id.load_password)).getText().toString());
		submit(login, u[0], old, R.id.load_login);
		// The old password no longer logs in, and the new one returns to the centre.
		assertEquals("用户名或密码错误", toast());
		submit(login, u[0], neu, R.id.load_login);
		assertEquals(u[1], AdvDataShare.userId);
		assertTrue(tab(host) instanceof PersonalCenterActivity);
	}
}
