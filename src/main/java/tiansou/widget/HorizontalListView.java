/*
 * Shows one adapter item per view width and lets a horizontal drag step between items. Each layout
 * pass detaches all children, then rebuilds them from selected and the drag offset: at most the
 * selected item and its two neighbours, side by side, reusing the detached views as convertViews.
 * Touch handling adds each move's distance to offset and shifts the children directly. On release
 * it chooses a step, and setSelection resets offset and lays out again. selected, firstPos and
 * offset are shared by layout, key and touch code.
 */
package tiansou.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListAdapter;

/**
 * 横向滑动条: shows one adapter item per width. A drag moves the strip; on release it steps one item
 * when dragged past a quarter of the width, and the drag's start and stop go to the MoveListener. A
 * tap sends the item's adapter position to the OnItemClickListener. Only the selected item and its
 * two neighbours are laid out.
 */
public class HorizontalListView extends BannerGallery {

	private ListAdapter adapter;
	/**
	 * Adapter position shown in place. It is clamped by setSelection and clamped again at each
	 * layout, because the data may have shrunk since.
	 */
	private int selected;
	/**
	 * Adapter position of child 0 after the last layout, max(0, selected - 1). For example,
	 * selected 5 gives firstPos 4, so the selected view is child 1.
	 */
	private int firstPos;
	/**
	 * Pixels the current drag has moved the strip, positive when dragged right. onLayout adds it
	 * to every child's x, so a layout pass during a drag keeps the children under the finger.
	 */
	private int offset;
	/**
	 * downX is only for the slop test. lastX lets each move apply just its own delta.
	 */
	private float downX, lastX;
	private boolean dragging;
	private final int touchSlop;
	/**
	 * Views detached at the start of onLayout, handed to the adapter in child order. It is cleared
	 * at the end, so unused views are dropped.
	 */
	private final List<View> recycled = new ArrayList<View>();
	/**
	 * Any data change re-runs onLayout, which fetches views again and clamps selected to the new
	 * count.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The old children came from the previous adapter, so they are discarded rather than
		// offered to the new one as convertViews.
		removeAllViewsInLayout();
		recycled.clear();
		selected = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(selected - firstPos);
	}

	@Override
	public void setSelection(int position) {
		// With an empty adapter, min gives -1 and max lifts it to 0. With 5 items, position 7
		// becomes 4.
		selected = Math.max(0, Math.min(position, count() - 1));
		offset = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 21 左 / 22 右; callers pass a null event
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// A step past either end returns false, so the key is left unconsumed.
			int next = selected + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
			if (next >= 0 && next < count()) {
				setSelection(next);
				return true;
			}
			return false;
		}
		return event != null && super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Detaching every child first means the children always match firstPos..selected+1 after
		// layout.
		super.onLayout(changed, l, t, r, b);
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int n = count();
		if (n == 0) {
			return;
		}
		selected = Math.max(0, Math.min(selected, n - 1));
		int w = getWidth(), h = getHeight();
		// With n = 5 and selected = 4, positions 3 and 4 are laid out. With selected = 0,
		// positions 0 and 1 are laid out.
		firstPos = Math.max(0, selected - 1);
		for (int p = firstPos; p <= Math.min(n - 1, selected + 1); p++) {
			View v = adapter.getView(p, recycled.isEmpty() ? null : recycled.remove(0), this);
			LayoutParams lp = v.getLayoutParams();
			// The true argument adds the view without requesting another layout from inside this
			// one.
			addViewInLayout(v, -1, lp != null ? lp : new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			// With w = 480 and offset = -100, the previous item sits at -580, the selected one at
			// -100 and the next at 380.
			int x = (p - selected) * w + offset;
			v.layout(x, 0, x + w, h);
		}
		recycled.clear();
	}

	/**
	 * Children never receive touches; a tap arrives here as an ACTION_UP without a drag and
	 * becomes an item click.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 所有触摸都由本控件处理
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the slop, the parent is told not to intercept, so a scrolling
			// parent cannot take over the gesture.
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
				startMove();
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging) {
				// The int cast drops fractions, but offset and the children move by the same
				// value, so they stay in step.
				int dx = (int) (x - lastX);
				lastX = x;
				offset += dx;
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).offsetLeftAndRight(dx);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// With width 480 the threshold is 120. Offset +150 gives -1 (previous item), -150
				// gives 1, and 100 gives 0.
				int step = Math.abs(offset) > getWidth() / 4 ? (offset > 0 ? -1 : 1) : 0;
				// Resets offset to 0 and lays out again, snapping the children into place before
				// the listener hears of the stop.
				setSelection(selected + step);
				stopMove(step);
			} else {
				View v = getSelectedView();
				if (v != null) {
					performItemClick(v, selected, adapter.getItemId(selected));
				}
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Snaps back without stepping. stopMove runs only if startMove did.
			setSelection(selected);
			if (dragging)
				stopMove(0);
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
