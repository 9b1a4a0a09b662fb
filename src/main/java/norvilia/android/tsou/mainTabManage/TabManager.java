package norvilia.android.tsou.mainTabManage;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 底部标签管理: each slot holds a TabSpac (tag + intent); startTabActivity runs the slot's
 * activity in the host's LocalActivityManager and shows its window in the content frame.
 */
public class TabManager {
	private static TabManager instance;

	private ActivityGroup host;
	private FrameLayout content;
	private TabSpac[] specs = new TabSpac[0];
	private int curPosition;

	public static synchronized TabManager instance() {
		if (instance == null)
			instance = new TabManager();
		return instance;
	}

	public void setTabHost(ActivityGroup host) {
		this.host = host;
	}

	public void setContent(FrameLayout content) {
		this.content = content;
	}

	public void initTabSpac(int count) {
		specs = new TabSpac[count];
		curPosition = 0;
	}

	public void setTabSpac(int index, TabSpac spec) {
		specs[index] = spec;
	}

	public TabSpac getTabSpac(String tag, Class<?> cls) {
		return new TabSpac(tag, new Intent(host, cls));
	}

	public int getCurPosition() {
		return curPosition;
	}

	/**
	 * Starts slot index and puts its window into the content frame. A spec set since its last
	 * start restarts its activity (FLAG_ACTIVITY_CLEAR_TOP), so a re-set slot really shows the
	 * activity just chosen; an unchanged slot brings its running activity back.
	 */
	public void startTabActivity(int index) {
		TabSpac spec = specs[index];
		Intent intent = new Intent(spec.intent);
		if (spec.fresh)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec.fresh = false;
		curPosition = index;
		Window window = host.getLocalActivityManager().startActivity(spec.tag, intent);
		View decor = window == null ? null : window.getDecorView();
		content.removeAllViews();
		if (decor != null) {
			if (decor.getParent() instanceof ViewGroup)
				((ViewGroup) decor.getParent()).removeView(decor);
			content.addView(decor, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			decor.requestFocus();
		}
	}

	/** A tab: the LocalActivityManager id and the intent of its activity. */
	public class TabSpac {
		private final String tag;
		private final Intent intent;
		private boolean fresh = true;

		public TabSpac(String tag, Intent intent) {
			this.tag = tag;
			this.intent = intent;
		}
	}
}
