package norvilia.android.tsou.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;

import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;

import talravex.android.tsou.activity.R;

/**
 * 列表图片 of one adapter: a row shows its image once loaded, the "mark" picture until then. Each
 * key is loaded once; a finished load redraws the adapter.
 */
class RowImages implements BitmapCacheListener {

	/** 图片 key -> bitmap; a key is present once its load has started (value null until done) */
	private final HashMap<String, Bitmap> downloadData = new HashMap<String, Bitmap>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final BaseAdapter adapter;

	RowImages(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	void show(ImageView view, String logo) {
		Bitmap bitmap = logo == null ? null : downloadData.get(logo);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(R.drawable.mark);
		if (logo != null && !downloadData.containsKey(logo)) {
			downloadData.put(logo, null);
			DataCacheManager.getInstance().getBitmap(logo, this);
		}
	}

	/** 图片下载完成; may run on the download thread, so the map and the redraw go to the main thread */
	@Override
	public void onFinish(final String key, final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				downloadData.put(key, bitmap);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
