/*
 * Drives the favourites tab of the app under Robolectric against the stub content server. It
 * creates a fresh user with HTTP GETs, stores sixteen favourites of five kinds, and launches the
 * app as that user. It then checks paging, the page each kind of row opens, and deletion through a
 * long-press confirmation dialog, including two deletes confirmed before either reply. It reuses
 * ListsTest's reset and static helpers, so shared statics start empty.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.android.tsou.activity.ListsTest.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import norvilia.android.tsou.adapter.MainCollectionAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.CollectBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J22: the favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void reset() {
		// Clears the Skip singleton and the AdvDataShare and constant statics that earlier tests
		// in this JVM may have left.
		new ListsTest().reset();
	}

	/** Holds a finger on row pos past the long-press time, then lifts it. */
	static void longPress(ListView l, int pos) {
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible one: position 3 with first visible 2 is child 1. The row must be on screen, or
		// row is null.
		View row = l.getChildAt(pos - l.getFirstVisiblePosition());
		int[] xy = new int[2];
		row.getLocationInWindow(xy);
		float x = xy[0] + row.getWidth() / 2f, y = xy[1] + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		l.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper 1.5 s while the finger is still down lets the long-press
		// timeout fire before the up event arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		l.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void favouritesPageOpenEachKindAndDelete() throws Exception {
		// The nanoTime suffix gives a new username on each run, so this user starts with no
		// favourites; the reply body is the new uid.
		String uid = get("User_Add?obj.username=f" + System.nanoTime() + "&obj.password=pw");
		for (int k = 1; k <= 12; k++)
			get("Fav_Add?uid=" + uid + "&infotype=news&infoid=" + k);
		get("Fav_Add?uid=" + uid + "&infotype=group&infoid=1");
		get("Fav_Add?uid=" + uid + "&infotype=product&infoid=3");
		get("Fav_Add?uid=" + uid + "&infotype=needs&infoid=1");
		get("Fav_Add?uid=" + uid + "&infotype=company&infoid=5");
		AdvDataShare.userId = uid;
		Activity host = AppRun.launch();
		AdvDataShare.title = "团购活动"; // left by another screen
		Activity c = tab(host, R.id.tabhost_collection); // S-H6
		assertTrue(texts(c), texts(c).startsWith("[收藏, 咸亨酒店"));
		ListView l = list(c);
		// Sixteen favourites at twelve a page: the first page shows 12, one more adds the last 4,
		// and a third tap finds nothing.
		assertEquals(12, rows(c));
		more(l);
		assertEquals(16, rows(c));
		more(l);
		assertEquals(str(R.string.not_data), toast());

		String[] pages = { "Company_Page?id=5", "Needs_Page?id=1", "Pro_Page?id=3", "Group_Page?id=1",
				"News_Page?id=12" };
		// The expected pages run opposite to the order the favourites were added, so the newest
		// row comes first.
		for (int row = 0; row < pages.length; row++) { // S-L9: a group and a need too
			l.performItemClick(null, row, row);
			assertEquals("http://server.example/MobiSoft/" + pages[row], url(AppRun.follow()));
		}

		l.setSelection(0);
		AppRun.settle();
		longPress(l, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除当前数据？", shadowOf(d).getMessage().toString());
		assertNull(nextStarted()); // S-M14: lifting the finger opens nothing
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // 取消
		AppRun.settle();
		// Cancel deletes nothing, so all sixteen rows remain.
		assertEquals(16, rows(c));
		longPress(l, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertEquals(15, rows(c));
		// The server's own list, asked for up to 50 rows, must no longer hold the deleted company.
		assertFalse(get("Fav_List?id=" + uid + "&size=50").contains("咸亨酒店"));

		// Keeps the adapter's live list, so the checks below see later changes to it.
		List<CollectBean> shown = ((MainCollectionAdapter) data(l)).getList();
		String third = shown.get(2).getInfotitle();
		longPress(l, 0);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		longPress(l, 1); // two deletes confirmed before the first reply
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		// Two dialogs, one for row 0 and one for row 1, are both confirmed. Exactly those two rows
		// go, 15 → 13, and the old third row moves to the top.
		assertEquals(13, shown.size());
		assertEquals(third, shown.get(0).getInfotitle());
	}
}
