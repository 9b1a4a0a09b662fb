package tiansou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局: with adjustResize the window shrinks when the soft keyboard opens and grows back when it
 * closes; a height change of more than 100dp at the same width is reported to the listener.
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener l) {
		listener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 首次布局或横竖屏切换不算
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		int min = (int) (100 * getResources().getDisplayMetrics().density);
		if (oldh - h > min) {
			listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		} else if (h - oldh > min) {
			listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}
}
