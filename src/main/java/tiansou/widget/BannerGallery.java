package tiansou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import tiansou.protocol.constant.EffectConstant;

/**
 * 广告条拖动: a strip of adapter items that tells its MoveListener when a drag starts and stops.
 * Before onStopMove it sets EffectConstant.GALLERYIRECTION to "left" (back to the previous image),
 * "righe" (on to the next) or "" (the drag stepped nowhere).
 */
public abstract class BannerGallery extends AdapterView<ListAdapter> {

	public interface MoveListener {
		void onStartMove(BannerGallery gallery);

		void onStopMove(BannerGallery gallery);
	}

	private MoveListener moveListener;

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMoveListener(MoveListener listener) {
		moveListener = listener;
	}

	protected void startMove() {
		if (moveListener != null)
			moveListener.onStartMove(this);
	}

	/** step: -1 back, 1 on, 0 nowhere */
	protected void stopMove(int step) {
		EffectConstant.GALLERYIRECTION = step < 0 ? "left" : step > 0 ? "righe" : "";
		if (moveListener != null)
			moveListener.onStopMove(this);
	}
}
