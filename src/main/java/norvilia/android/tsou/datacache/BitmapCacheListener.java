package norvilia.android.tsou.datacache;

import android.graphics.Bitmap;

/**
 * 图片获取回调; may run on the task thread. key is the string given to getBitmap, bitmap may be
 * null.
 */
public interface BitmapCacheListener {

	void onFinish(String key, Bitmap bitmap);
}
