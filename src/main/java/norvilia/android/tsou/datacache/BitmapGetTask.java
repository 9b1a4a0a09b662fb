package norvilia.android.tsou.datacache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import norvilia.android.tsou.database.DatabaseManager;
import norvilia.android.tsou.task.Task;
import tiansou.protocol.Protocol;

/**
 * Loads one image that is not in memory: from its file on the SD card, else from the server. The
 * result goes into DataCacheManager and then to the listener (null if it could not be had).
 */
public class BitmapGetTask extends Task {
	private final Context context;
	private final String md5;
	private final BitmapCacheListener listener;

	public BitmapGetTask(Context context, int priority, String md5, BitmapCacheListener listener) {
		super(priority);
		this.context = context;
		this.md5 = md5;
		this.listener = listener;
	}

	@Override
	protected void doTask() {
		DataCacheManager cache = DataCacheManager.getInstance();
		DatabaseManager db = DatabaseManager.getInstance(context);
		Bitmap bitmap = null;
		try {
			String path = db.getCacheBitmapPath(md5);
			if (path == null || !new File(path).exists())
				path = CacheFileUtils.getCacheImagePath(md5);
			if (new File(path).exists())
				bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				if (cache != null)
					cache.saveBitmap(md5, bitmap, false);
			} else {
				bitmap = Protocol.getInstance(context).downLoadBitmap(md5);
				if (bitmap != null && cache != null) {
					cache.saveBitmap(md5, bitmap, true);
					if (DataCacheManager.isNeedCleanCache())
						db.cleanCacheBitmap(DataCacheManager.MAX_BITMAP_CACHE_COUNT / 2);
				}
			}
		} finally {
			listener.onFinish(md5, bitmap);
		}
	}
}
