package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.adapter.BlogAdapter;
import norvilia.android.tsou.adapter.HomeListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.BlogBean;
import norvilia.android.tsou.bean.RadioButtonBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;

/** J23: the forum list, a new post, a post's page, a reply and the replies. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	@Before
	public void reset() {
		AdvDataShare.userId = "";
		AdvDataShare.TAG = "";
		AdvDataShare.contentSign = "";
		ActivityConstant.ActivityEffect = "";
		EffectConstant.initializeConstant();
		EffectConstant.HIDDENCOLUMNS = EffectConstant.ISALL = false;
		ShadowToast.reset();
		// a new process in each test: Skip keeps the first home screen it was given
		ReflectionHelpers.setStaticField(Skip.class, "mSkip", null);
	}

	/** Taps the home grid cell of the channel at this index (two cells a row) and follows. */
	static Activity tapHome(int position) throws Exception {
		Activity home = ((ActivityGroup) AppRun.launch()).getLocalActivityManager().getActivity("item");
		HomeListAdapter ad = ReflectionHelpers.getField(home, "mHomeListAdapter");
		View row = ad.getView(position / 2, null, new ListView(home));
		row.findViewById(position % 2 == 0 ? R.id.imageViewList : R.id.imageViewList1).performClick();
		return AppRun.follow();
	}

	static List<BlogBean> rows(BlogListActivity blog) {
		return ((BlogAdapter) ReflectionHelpers.getField(blog, "adapter")).getList();
	}

	static List<String> bids(BlogListActivity blog) {
		List<String> out = new ArrayList<String>();
		for (BlogBean b : rows(blog))
			out.add(b.getBid());
		return out;
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Posts through BBSReport from the list's send button, hands the result back and reloads. */
	static void post(BlogListActivity blog, String title) throws Exception {
		blog.findViewById(R.id.login_zc).performClick();
		Intent sent = shadowOf(blog).peekNextStartedActivityForResult().intent;
		Activity report = AppRun.follow();
		((EditText) report.findViewById(R.id.bbs_report_titleET)).setText(title);
		((EditText) report.findViewById(R.id.bbs_report_cotentET)).setText("正文 " + title);
		report.findViewById(R.id.login_zc).performClick();
		AppRun.settle();
		assertEquals("发表成功", toast());
		assertTrue(report.isFinishing());
		shadowOf(blog).receiveResult(sent, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
		AppRun.settle();
	}

	static int indexOf(List<String> l, String bid) {
		int i = l.indexOf(bid);
		assertTrue(bid + " in " + l, i >= 0);
		return i;
	}

	@Test
	public void readPostReplyAndSeeReplies() throws Exception {
		BlogListActivity blog = (BlogListActivity) tapHome(12); // 社区论坛, chid 13
		List<String> bids = bids(blog);
		assertTrue(bids.contains("2") && !bids.contains("4")); // chid 13 only, not 204's posts
		int row = indexOf(bids, "1"); // 新人报到, below bid 2: not the first row
		ListView lv = (ListView) blog.findViewById(R.id.xListView);
		lv.performItemClick(null, row, row);
		BBSMessage msg = (BBSMessage) AppRun.follow();
		List<String> seen = AppRun.texts(msg.getWindow().getDecorView());
		assertTrue(seen.toString(), seen.contains("新人报到") && seen.contains("刚来本地工作，请多关照。"));

		// logged out: the login screen first; log in there and come back
		msg.findViewById(R.id.bbs_message_send).performClick();
		Activity login = AppRun.follow();
		assertEquals(LoadOrRegister.class, login.getClass());
		((EditText) login.findViewById(R.id.load_username)).setText("test");
		((EditText) login.findViewById(R.id.load_password)).setText("123456");
		login.findViewById(R.id.load_login).performClick();
		AppRun.settle();
		assertTrue(login.isFinishing());
		assertEquals("1", AdvDataShare.userId);

		// an empty reply is sent as is; the server refuses it
		msg.findViewById(R.id.bbs_message_send).performClick();
		AppRun.settle();
		assertEquals("发表失败", toast());
		String reply = "回复 " + System.nanoTime();
		((EditText) msg.findViewById(R.id.bbs_message_comments)).setText(reply);
		msg.findViewById(R.id.bbs_message_send).performClick();
		AppRun.settle();
		assertEquals("发表成功", toast());
		assertEquals("", ((EditText) msg.findViewById(R.id.bbs_message_comments)).getText().toString());

		// the replies of this post (S-H4: the post is not the list's first row)
		msg.findViewById(R.id.bbs_message_num).performClick();
		Intent toList = shadowOf(msg).peekNextStartedActivityForResult().intent;
		assertEquals("1", toList.getStringExtra("id"));
		seen = AppRun.texts(AppRun.follow().getWindow().getDecorView());
		assertTrue(seen.toString(), seen.contains(reply) && seen.contains("欢迎欢迎！"));

		NetworkInfo was = TabHostHomeTest.offline();
		try { // offline, the post's page says so and closes its wait
			lv.performItemClick(null, row, row);
			AppRun.follow();
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.waiting_no_net), toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TabHostHomeTest.online(was);
		}
	}

	@Test
	public void newPostShowsOnceAtTheTopOfTheList() throws Exception {
		BlogListActivity blog = (BlogListActivity) tapHome(12);
		// logged out: BBSReport asks to log in, nothing is posted
		blog.findViewById(R.id.login_zc).performClick();
		Activity report = AppRun.follow();
		report.findViewById(R.id.login_zc).performClick();
		assertEquals(LoadOrRegister.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		AdvDataShare.userId = "1";
		report.findViewById(R.id.login_zc).performClick(); // empty title and content
		assertEquals("请填写标题和内容", toast());
		report.finish();

		String title = "新帖 " + System.nanoTime();
		post(blog, title);
		List<String> bids = bids(blog);
		assertEquals(title, rows(blog).get(0).getTitle());
		assertEquals("no row twice: " + bids, bids.lastIndexOf("1"), bids.indexOf("1"));
	}

	@Test
	public void postInASubChannelShowsInThatList() throws Exception {
		Activity column = tapHome(1); // 分类导航 → ColumnClassification
		List<RadioButtonBean> rows = ReflectionHelpers.getField(column, "radioButtonBean");
		int row = 0;
		while (!rows.get(row).getChid().equals("204"))
			row++;
		((ListView) column.findViewById(R.id.xListView)).performItemClick(null, row, row);
		BlogListActivity blog = (BlogListActivity) AppRun.follow(); // 话题, chid 204
		assertTrue(bids(blog).contains("4"));
		AdvDataShare.userId = "1";
		String title = "话题帖 " + System.nanoTime();
		post(blog, title);
		assertEquals(title, rows(blog).get(0).getTitle());
	}

	@Test
	public void pagingAppendsPagesUntilTheEnd() throws Exception {
		for (int i = 0; i < 12; i++) // more than one page of 12 in 社区论坛
			assertEquals("1", Protocol.getInstance(null).getJsonData("Blog_Add?obj.uid=1&obj.chid=13&obj.title=pg"
					+ System.nanoTime() + "&obj.content=x"));
		BlogListActivity blog = (BlogListActivity) tapHome(12);
		assertEquals(12, bids(blog).size());
		int pages = 1;
		while (!blog.ifFinish && pages < 50) {
			blog.onLoadMore();
			AppRun.settle();
			pages++;
		}
		List<String> bids = bids(blog);
		assertTrue(bids.size() > 12 && bids.contains("1") && bids.contains("2"));
		assertEquals("no row twice: " + bids, bids.lastIndexOf("1"), bids.indexOf("1"));
		assertEquals("没有更多数据了", toast());
		blog.onLoadMore(); // at the end: no further request
		AppRun.settle();
		assertEquals(bids, bids(blog));
	}
}
