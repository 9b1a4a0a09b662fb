/*
 * Checks the supply and demand screen: its two buttons swap the list in the adapter, an item opens
 * its page, and a published item appears in the matching list. titles() reads the adapter's rows
 * through reflection, so checks see the data behind the list rather than which rows happen to be
 * drawn. reset() reuses ForumTest's reset, so the same static state is cleared as there.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.adapter.NeedsAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.TestBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J24: the supply and demand lists, an item's page, publishing. */
@RunWith(RobolectricTestRunner.class)
public class NeedsTest {

	@Before
	public void reset() {
		new ForumTest().reset();
	}

	static List<String> titles(Activity needs) {
		List<String> out = new ArrayList<String>();
		// ReflectionHelpers fails if the activity no longer has a field named testAdapter.
		for (TestBean b : ((NeedsAdapter) ReflectionHelpers.getField(needs, "testAdapter")).getList())
			out.add(b.getTitle());
		return out;
	}

	/**
	 * Settles after the click so the list fetched for the chosen type is in the adapter before it
	 * is read.
	 */
	static List<String> tap(Activity needs, int button) throws Exception {
		needs.findViewById(button).performClick();
		AppRun.settle();
		return titles(needs);
	}

	@Test
	public void switchListsAndOpenAnItem() throws Exception {
		Activity needs = ForumTest.tapHome(16); // 供求信息, chid 17
		List<String> supply = titles(needs);
		assertTrue(supply.toString(), supply.contains("供应新鲜茭白") && !supply.contains("求购二手电动车"));
		List<String> demand = tap(needs, R.id.btn_qgxx);
		assertTrue(demand.toString(), demand.contains("求购二手电动车") && !demand.contains("供应新鲜茭白"));
		assertEquals(supply, tap(needs, R.id.btn_gyxx)); // the other list, not both
		assertEquals(supply, tap(needs, R.id.btn_gyxx)); // tapped again: not twice

		// The row index is taken from the supply titles, so the click hits that item whatever
		// order the server returns.
		int row = supply.indexOf("出售库存面料");
		((ListView) needs.findViewById(R.id.xListView)).performItemClick(null, row, row);
		Activity page = AppRun.follow();
		assertEquals(MainMessage.class, page.getClass());
		assertEquals("http://server.example/MobiSoft/Needs_Page?id=2",
				shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}

	@Test
	public void aTypeWithoutItemsShowsNone() throws Exception {
		// An item added under its own channel id, so the supply list holds only it and the demand
		// list must come back empty.
		ListsTest.get("Needs_Add?obj.cid=43&obj.chid=990&obj.type=1&obj.uid=1&obj.title=offer");
		Intent only = new Intent(RuntimeEnvironment.getApplication(), NeedsActivity.class)
				.putExtra("type", "needs").putExtra("id", "990"); // supply only
		Activity needs = Robolectric.buildActivity(NeedsActivity.class, only).setup().get();
		AppRun.settle();
		assertEquals("[offer]", titles(needs).toString());
		assertEquals("[]", tap(needs, R.id.btn_qgxx).toString());
	}

	@Test
	public void publishShowsInItsList() throws Exception {
		Activity needs = ForumTest.tapHome(16);
		needs.findViewById(R.id.gq_list_fb).performClick();
		Activity fb = AppRun.follow();
		fb.findViewById(R.id.btn_report).performClick(); // logged out
		assertEquals(LoadOrRegister.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		// With a user id set, the report button validates the fields instead of starting login.
		AdvDataShare.userId = "1";
		fb.findViewById(R.id.btn_report).performClick(); // all three fields empty
		assertEquals("请填写内容", ForumTest.toast());

		String title = "求购 " + System.nanoTime();
		// btn_qg selects demand before publishing; the new title must then head the demand list
		// and be absent from supply.
		fb.findViewById(R.id.btn_qg).performClick();
		((EditText) fb.findViewById(R.id.bbs_report_titleET)).setText(title);
		fb.findViewById(R.id.btn_report).performClick();
		AppRun.settle();
		assertEquals("发布成功", ForumTest.toast());
		fb.findViewById(R.id.gq_back).performClick();
		assertTrue(fb.isFinishing());
		List<String> demand = tap(needs, R.id.btn_qgxx);
		assertEquals(title, demand.get(0));
		assertTrue(!tap(needs, R.id.btn_gyxx).contains(title));
	}

	@Test
	public void menuPageShowsItsOwnChannel() throws Exception {
		AppRun.launch();
		// Zeroed so the final assertion proves the activity set chid from its id extra.
		AdvDataShare.chid = 0;
		// the intent MenuActivity builds for its first tab: count is the tab index, id the chid
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), NeedsActivity.class)
				.putExtra("count", 0).putExtra("type", "needs").putExtra("typeId", "0")
				.putExtra("id", "17").putExtra("isTitle", "false");
		Activity needs = Robolectric.buildActivity(NeedsActivity.class, tab).setup().get();
		AppRun.settle();
		assertTrue(titles(needs).contains("供应新鲜茭白"));
		assertEquals(17, AdvDataShare.chid); // where NeedsFbActivity publishes
	}
}
