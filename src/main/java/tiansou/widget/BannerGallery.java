package tiansou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

import tiansou.protocol.constant.EffectConstant;

/**
 * 广告 Gallery: reports the start and the end of a drag. Before onStopMove it stores the direction in
 * EffectConstant.GALLERYIRECTION: "left" (finger moved right, previous image) or "righe" (next image).
 * It does not fling; the listener steps the images itself.
 */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {

	public interface MoveListener {
		void onStartMove(BannerGallery gallery);

		void onStopMove(BannerGallery gallery);
	}

	private MoveListener moveListener;
	private boolean moving;
	private float downX;
	private final int touchSlop;

	public BannerGallery(Context context) {
		this(context, null);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMoveListener(MoveListener l) {
		moveListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			moving = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moving && Math.abs(e.getX() - downX) > touchSlop) {
				moving = true;
				if (moveListener != null) {
					moveListener.onStartMove(this);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (moving) {
				moving = false;
				EffectConstant.GALLERYIRECTION = e.getX() > downX ? "left" : "righe";
				if (moveListener != null) {
					moveListener.onStopMove(this);
				}
			}
			break;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
