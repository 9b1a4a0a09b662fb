/*
 * Checks that launching the app checks the home tab and puts the home activity's window as the
 * first child of the tab content, with the advertising and channel lists filled from the server.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.ViewGroup;
import android.widget.RadioButton;

import norvilia.android.tsou.bean.AdvDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabhostActivityTest {

	@Test
	public void launcherShowsHomeTabWithServerData() throws Exception {
		Activity a = AppRun.launch();
		assertTrue(a instanceof MainTabhostActivity);
		assertTrue(((RadioButton) a.findViewById(R.id.tabhost_home)).isChecked());
		// The tab host registers its tab activity under the id "item"; comparing classes after a
		// null check reports a missing activity as a class mismatch.
		Activity shown = ((ActivityGroup) a).getLocalActivityManager().getActivity("item");
		assertEquals(MainHomeActivity.class, shown == null ? null : shown.getClass());
		assertEquals(shown.getWindow().getDecorView(),
				((ViewGroup) a.findViewById(R.id.layout_content)).getChildAt(0));
		assertNotNull(shown.findViewById(R.id.image_wall_gallery));
		assertEquals(3, MainHomeActivity.advertisingBean.size());
		assertEquals(18, AdvDataShare.channelBean.size());
	}
}
