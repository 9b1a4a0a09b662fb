package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.adapter.ImageCompanyAdapter;
import norvilia.android.tsou.adapter.ImageListAdapter;
import norvilia.android.tsou.adapter.NewsListAdapter;
import norvilia.android.tsou.adapter.NewsListAdapter1;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.CompanyImageBean;
import norvilia.android.tsou.bean.ImageListBean;
import norvilia.android.tsou.bean.NewsListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ContentServer;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;
import tiansou.widget.OnClickImageView;

/** J7-J9, J12-J15, J38: searches and lists, from the launcher to the detail page. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	// ---- steps shared by the tests

	/** Statics that earlier tests in this JVM may have left. */
	@Before
	public void reset() {
		ReflectionHelpers.setStaticField(Skip.class, "mSkip", null); // keeps the first home's context
		AdvDataShare.userId = "";
		AdvDataShare.TAG = "";
		AdvDataShare.contentSign = "";
		AdvDataShare.infoTyoe = "";
		ActivityConstant.ActivityEffect = "";
		EffectConstant.initializeConstant();
	}

	static Activity home(Activity host) {
		return ((ActivityGroup) host).getLocalActivityManager().getActivity("item");
	}

	static Activity tab(Activity host, int id) throws Exception {
		((RadioButton) host.findViewById(id)).setChecked(true);
		AppRun.settle();
		return home(host);
	}

	/** Taps home channel i (the grid's own cell) and returns the screen it opens. */
	static Activity channel(Activity home, int i) throws Exception {
		ListView l = (ListView) home.findViewById(R.id.xListView);
		View row = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(i / 2, null, l);
		row.findViewById(i % 2 == 0 ? R.id.imageViewList : R.id.imageViewList1).performClick();
		AppRun.settle();
		return AppRun.follow();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xListView);
	}

	static ListAdapter data(ListView l) {
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	static int rows(Activity a) {
		ListView l = list(a);
		return l.getAdapter() == null ? 0 : data(l).getCount();
	}

	/** Taps the list's "load more" footer. */
	static void more(ListView l) throws Exception {
		ShadowToast.reset();
		ListAdapter a = l.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0).performClick();
		AppRun.settle();
	}

	/** Taps item n: the n-th picture of a grid, else the n-th row; returns the screen it opens. */
	static Activity open(Activity list, int n) throws Exception {
		ListView l = list(list);
		View img = clickable(l, new int[] { n });
		if (img != null)
			img.performClick();
		else
			l.performItemClick(null, n, n);
		AppRun.settle();
		return AppRun.follow();
	}

	private static View clickable(View v, int[] skip) {
		if (v instanceof OnClickImageView && v.isClickable() && skip[0]-- == 0)
			return v;
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			View r = clickable(((ViewGroup) v).getChildAt(k), skip);
			if (r != null)
				return r;
		}
		return null;
	}

	static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv_web)).getLastLoadedUrl();
	}

	static String texts(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView()).toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A GET of the replacement server, as the test's own preparation or check. */
	static String get(String path) throws Exception {
		ContentServer.start();
		try (InputStream in = new URL("http://appserver.example/MobiSoft/" + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static List<String> titles(ListView l) {
		return titles(l.getAdapter() == null ? new ArrayList<Object>() : ((ImageListAdapter) data(l)).getList());
	}

	static List<String> titles(List<?> beans) {
		List<String> out = new ArrayList<String>();
		for (Object b : beans)
			out.add(b instanceof NewsListBean ? ((NewsListBean) b).getTitle()
					: b instanceof ImageListBean ? ((ImageListBean) b).getTitle()
							: ((CompanyImageBean) b).getTitle());
		return out;
	}

	// ---- J7, J8

	@Test
	public void homeSearchFindsNewsAndOpensItAsNews() throws Exception {
		Activity host = AppRun.launch();
		open(channel(home(host), 6), 0); // a company page first: the shared type is "company"
		((EditText) home(host).findViewById(R.id.search_EditText)).setText("黄酒");
		home(host).findViewById(R.id.search_button).performClick();
		Activity res = AppRun.follow();
		assertEquals(1, rows(res));
		assertTrue(texts(res), texts(res).contains("黄酒企业拓展海外市场"));
		Activity mm = open(res, 0);
		assertEquals("http://server.example/MobiSoft/News_Page?id=5", url(mm));
		// a news page: comment bar and count, not the company's "collect" button (S-L5)
		assertEquals(View.VISIBLE, mm.findViewById(R.id.relativeLayout3).getVisibility());
		assertEquals(get("News_DisCount?id=5"), texts(mm).split(", ")[2]);
	}

	@Test
	public void searchTabPagesKeywordsAndSearchesTheWholeText() throws Exception {
		Activity s = tab(AppRun.launch(), R.id.tabhost_search);
		assertEquals(12, rows(s));
		more(list(s));
		assertEquals(14, rows(s));
		more(list(s));
		assertEquals(str(R.string.not_data), toast());
		assertEquals(14, rows(s));
		list(s).performItemClick(null, 13, 13);
		EditText box = (EditText) s.findViewById(R.id.grabble_e);
		assertEquals("天气", box.getText().toString());
		assertNull(nextStarted()); // a keyword only fills the box

		box.setText("鲁迅");
		s.findViewById(R.id.grabble_bt).performClick();
		Activity res = AppRun.follow();
		assertTrue(texts(res), texts(res).contains("鲁迅故里游客创新高"));
		more(list(res));
		assertEquals(str(R.string.not_data), toast());

		for (String nothing : new String[] { "鲁迅&兰亭", "" }) { // the whole text is searched (S-L13)
			box.setText(nothing);
			s.findViewById(R.id.grabble_bt).performClick();
			res = AppRun.follow();
			assertEquals(nothing, 0, rows(res));
			assertEquals(str(R.string.not_data), toast());
		}
	}

	// ---- J9, J15

	@Test
	public void newsChannelPagesToTheEndAndOpensItems() throws Exception {
		Activity host = AppRun.launch();
		Activity l = channel(home(host), 11);
		assertTrue(texts(l).startsWith("[本地新闻, 古城步行街改造完工"));
		assertEquals(12, rows(l));
		more(list(l));
		assertEquals(13, rows(l));
		assertEquals("古城步行街改造完工", ((NewsListAdapter) data(list(l))).getList().get(0).getTitle());
		assertEquals(12, list(l).getSelectedItemPosition());
		more(list(l));
		assertEquals(str(R.string.not_data), toast());
		Activity mm = open(l, 12);
		assertEquals("http://server.example/MobiSoft/News_Page?id=23", url(mm));
		assertTrue(texts(mm).startsWith("[返回, 本地新闻, 0"));

		NetworkInfo was = TabHostHomeTest.offline();
		try {
			l = channel(home(host), 11);
			assertEquals(str(R.string.waiting_no_net), toast());
			assertEquals(0, rows(l));
			channel(home(host), 4);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TabHostHomeTest.online(was);
		}
	}

	@Test
	public void columnNewsAndShowRowsListTheirChannel() throws Exception {
		Activity column = channel(home(AppRun.launch()), 1);
		list(column).performItemClick(null, 0, 0); // 财经 (S-L1)
		Activity news = AppRun.follow();
		assertTrue(texts(news), texts(news).contains("纺织出口稳步增长"));
		assertEquals(2, rows(news));

		list(column).performItemClick(null, 1, 1); // 会展 (S-L6, S-L7)
		Activity shows = AppRun.follow();
		assertEquals(2, rows(shows));
		more(list(shows));
		assertEquals(str(R.string.not_data), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Activity page = open(shows, 0);
		assertTrue(page instanceof ZhWebActivity);
		assertTrue(texts(page), texts(page).contains("纺博会, 2024-06-10 09:00:00, 轻纺城管委会, 报名中"));
		assertEquals("http://appserver.example/MobiSoft/Show_Page?id=4", url(page));
		NetworkInfo was = TabHostHomeTest.offline();
		try {
			open(shows, 0);
			assertFalse(ShadowDialog.getLatestDialog().isShowing()); // offline: the loading dialog closes
		} finally {
			TabHostHomeTest.online(was);
		}
	}

	@Test
	public void homeShowsListPagesToTheEndAndOpensAShow() throws Exception {
		Activity shows = channel(home(AppRun.launch()), 17);
		more(list(shows)); // S-L7
		assertEquals(str(R.string.not_data), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String id = ((NewsListAdapter1) data(list(shows))).getList().get(0).getId();
		assertEquals("http://appserver.example/MobiSoft/Show_Page?id=" + id, url(open(shows, 0)));

		AdvDataShare.contentSign = "ChannelActivity"; // its news mode: the channel of the title
		Intent start = new Intent(shows, NotMenuNewsListActivity1.class).putExtra("count", 11)
				.putExtra("page", 1).putExtra("num", 3);
		Activity news = Robolectric.buildActivity(NotMenuNewsListActivity1.class, start).setup().get();
		AppRun.settle();
		assertEquals("古城步行街改造完工", ((NewsListAdapter1) data(list(news))).getList().get(0).getTitle());
		AdvDataShare.contentSign = "MainSearchActivity"; // its search mode: the whole text
		AdvDataShare.grabbleStr = "鲁迅&兰亭";
		ShadowToast.reset();
		Robolectric.buildActivity(NotMenuNewsListActivity1.class, start).setup();
		AppRun.settle();
		assertEquals(str(R.string.not_data), toast());
	}

	@Test
	public void unreachableServerEndsPagingAndClosesTheWait() throws Exception {
		Activity host = AppRun.launch();
		ActivityGroup menu = (ActivityGroup) channel(home(host), 0);
		Activity[] lists = { menu.getLocalActivityManager().getActivity("Activity0"), channel(home(host), 4),
				channel(home(host), 8), channel(home(host), 12), tab(host, R.id.tabhost_search) };
		for (Activity a : lists) {
			ReflectionHelpers.setField(a, "url", "http://127.0.0.1:1/MobiSoft/News_List?page="); // refused
			more(list(a));
			assertEquals(a.getClass().getSimpleName(), str(R.string.not_data), toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	// ---- J9 (NewsListActivity), J13, J14 inside MenuActivity

	@Test
	public void menuTabsPageTheirOwnLists() throws Exception {
		ActivityGroup menu = (ActivityGroup) channel(home(AppRun.launch()), 0);
		Activity news = menu.getLocalActivityManager().getActivity("Activity0");
		more(list(news)); // S-L2: page 2 is added under page 1
		List<?> got = ((NewsListAdapter) data(list(news))).getList();
		assertEquals(13, got.size());
		assertEquals("市民广场周末音乐会", titles(got).get(0));
		list(news).performItemClick(null, 0, 0);
		assertEquals(MainMessage.class.getName(), nextStarted().getComponent().getClassName());
		ReflectionHelpers.callInstanceMethod(menu, "dispatchActivityResult",
				ClassParameter.from(String.class, "Activity0"), ClassParameter.from(int.class, 100),
				ClassParameter.from(int.class, 20), ClassParameter.from(Intent.class, new Intent()),
				ClassParameter.from(android.app.ComponentCaller.class, null),
				ClassParameter.from(String.class, "back")); // what the system does when the page closes
		AppRun.settle(); // back from the page: page 1 again, then paging goes on from there
		assertEquals(12, ((NewsListAdapter) data(list(news))).getList().size());

		// an image page opened first leaves the shared type "image" (S-M6)
		open(menu.getLocalActivityManager().getActivity("Activity1"), 0);
		Activity shops = menu.getLocalActivityManager().getActivity("Activity2");
		assertEquals(12, ((ImageListAdapter) data(list(shops))).getList().size());
		NetworkInfo was = TabHostHomeTest.offline();
		try { // no wait, no page skipped
			more(list(shops));
			assertEquals(str(R.string.waiting_no_net), toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TabHostHomeTest.online(was);
		}
		more(list(shops));
		List<ImageListBean> all = ((ImageListAdapter) data(list(shops))).getList();
		assertEquals(13, all.size());
		assertEquals("老街商铺21", all.get(12).getTitle());

		Activity famous = menu.getLocalActivityManager().getActivity("Activity4"); // J14
		List<CompanyImageBean> cells = ((ImageCompanyAdapter) data(list(famous))).getList();
		assertEquals("[越王酒楼, 鉴湖茶楼]", titles(cells).toString());
		((ImageCompanyAdapter) data(list(famous))).onClickImageView(1);
		Activity mm = AppRun.follow();
		assertEquals("http://server.example/MobiSoft/Company_Page?id=23", url(mm));
	}

	// ---- J12, J13, J14

	@Test
	public void imageListOpensItsNewsPages() throws Exception {
		Activity l = channel(home(AppRun.launch()), 3);
		assertTrue(texts(l), texts(l).contains("东湖晨雾, 清晨的东湖薄雾缭绕。, 2024-05-10 07:10:00, 兰亭春色"));
		more(list(l)); // one page only
		assertNull(toast());
		Activity mm = open(l, 1);
		assertEquals("http://server.example/MobiSoft/News_Page?id=9", url(mm));
		assertTrue(texts(mm).startsWith("[返回, 美图欣赏, " + get("News_DisCount?id=9")));
	}

	@Test
	public void groupProductAndCompanyGridsOpenTheirPages() throws Exception {
		Activity host = AppRun.launch();
		Activity groups = channel(home(host), 4);
		assertTrue(texts(groups).contains("乌篷船双人游, 绍兴菜四人餐"));
		more(list(groups));
		assertEquals(str(R.string.not_data), toast());
		Activity mm = open(groups, 1);
		assertEquals("http://server.example/MobiSoft/Group_Page?id=1", url(mm));
		assertEquals(View.GONE, mm.findViewById(R.id.relativeLayout3).getVisibility());

		mm = open(channel(home(host), 5), 0);
		assertEquals("http://server.example/MobiSoft/Pro_Page?id=2", url(mm));
		assertTrue(texts(mm).startsWith("[返回, 特色产品, " + get("Pro_DisCount?id=2")));

		assertEquals("http://server.example/MobiSoft/Company_Page?id=5",
				url(open(channel(home(host), 6), 1)));
		Activity untitled = channel(home(host), 7);
		assertFalse(texts(untitled).contains("兰亭书画社"));
		assertEquals("http://server.example/MobiSoft/Company_Page?id=7", url(open(untitled, 1)));

		Activity three = channel(home(host), 8); // J14
		assertEquals("[越城印染厂, 镜湖建材]",
				titles(((ImageCompanyAdapter) data(list(three))).getList()).toString());
		more(list(three));
		assertEquals(str(R.string.not_data), toast());
		assertEquals("http://server.example/MobiSoft/Company_Page?id=9", url(open(three, 1)));
	}

	@Test
	public void productFiltersListAllNewTopAndHot() throws Exception {
		Activity column = channel(home(AppRun.launch()), 2);
		String[][] want = { { "[茴香豆礼盒, 十年陈黄酒, 真丝围巾, 乌毡帽]", "[真丝围巾, 乌毡帽]", "[茴香豆礼盒, 真丝围巾]",
				"[茴香豆礼盒, 十年陈黄酒]" }, { "[真丝围巾, 乌毡帽]", "[真丝围巾, 乌毡帽]", "[真丝围巾]", "[]" } };
		for (int row = 0; row < 2; row++) { // 全部 (the column's sub-channels), 新品
			list(column).performItemClick(null, row, row);
			ActivityGroup menu = (ActivityGroup) AppRun.follow();
			for (int f = 0; f < 4; f++) {
				Activity page = menu.getLocalActivityManager().getActivity("Activity" + f);
				assertEquals(row + "/" + f, want[row][f], titles(list(page)).toString());
			}
		}
	}

	// ---- reused rows (S-L24)

	@Test
	public void reusedRowsShowOnlyTheirOwnItems() throws Exception {
		Activity host = AppRun.launch();
		ListView grid = list(channel(home(host), 8));
		ImageCompanyAdapter cells = (ImageCompanyAdapter) data(grid);
		cells.setList(new ArrayList<CompanyImageBean>(cells.getList())); // a second page: 4 companies
		View row = cells.getView(1, cells.getView(0, null, grid), grid); // the last row holds one
		for (int id : new int[] { R.id.imageViewList1, R.id.imageViewList2 }) {
			assertFalse(row.findViewById(id).isClickable());
			assertNull(((OnClickImageView) row.findViewById(id)).getDrawable());
		}
		cells.clearDownloadData(); // while a logo is still loading
		cells.onFinish(cells.getList().get(0).getLogo(), null);

		ListView shows = list(channel(home(host), 17));
		NewsListAdapter1 rows = (NewsListAdapter1) data(shows);
		ReflectionHelpers.setField(rows.getList().get(0), "logo", "0.gif"); // a show without a picture
		row = rows.getView(0, null, shows);
		assertEquals(View.GONE, row.findViewById(R.id.mainlist_img).getVisibility());
		row = rows.getView(1, row, shows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.mainlist_img).getVisibility());
		rows.clearDownloadData();
		rows.onFinish(rows.getList().get(1).getLogo(), null);
	}

	// ---- J38

	@Test
	public void employmentListPagesWhenStartedWithItsSign() throws Exception {
		Activity host = AppRun.launch();
		Intent start = new Intent(host, EmploymentActivity.class).putExtra("count", 11)
				.putExtra("page", 1).putExtra("num", 3);
		Activity e = Robolectric.buildActivity(EmploymentActivity.class, start).setup().get();
		AppRun.settle();
		assertEquals(str(R.string.not_data), toast()); // no caller sign: nothing is asked

		AdvDataShare.contentSign = "EmploymentActivity";
		e = Robolectric.buildActivity(EmploymentActivity.class, start).setup().get();
		AppRun.settle();
		assertTrue(texts(e).startsWith("[本地新闻, 古城步行街改造完工"));
		assertEquals(12, rows(e));
		more(list(e));
		assertEquals(13, rows(e));
		Activity mm = open(e, 0);
		assertEquals("http://server.example/MobiSoft/News_Page?id=12", url(mm));
		assertTrue(texts(mm).startsWith("[返回, 本地新闻, " + get("News_DisCount?id=12")));
	}
}
