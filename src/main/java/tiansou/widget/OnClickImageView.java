package tiansou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.listener.ImageViewListener;

/**
 * 可点击的图片: a tap hands the data index set through setPosition to the ImageViewListener.
 * Without a listener the view is not clickable, so taps reach the list row underneath.
 */
public class OnClickImageView extends ImageView implements BitmapCacheListener {

	private int position;
	private ImageViewListener listener;

	public OnClickImageView(Context context) {
		super(context);
	}

	public OnClickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setInteractiveClickListener(ImageViewListener l) {
		listener = l;
		setOnClickListener(l == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickImageView(position);
				}
			}
		});
		setClickable(l != null);
	}

	/** 图片下载完成; may run on the download thread, so the bitmap is set on the UI thread */
	@Override
	public void onFinish(String key, final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setImageBitmap(bitmap);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					setImageBitmap(bitmap);
				}
			});
		}
	}
}
