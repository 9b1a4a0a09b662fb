/*
 * Caches bitmaps keyed by md5 at three levels: a bounded hard-reference LRU map, a soft-reference
 * overflow map, and PNG files on the SD card recorded through DatabaseManager. getBitmap checks
 * both memory maps and submits a BitmapGetTask to the TaskManager on a miss. saveBitmap fills the
 * memory cache and, for new images, writes the file and its database row. Plain strings can also
 * be cached as files, and are read back through a CacheStringGetTask. init must run before
 * getInstance, which returns null until then.
 */
package norvilia.android.tsou.datacache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import norvilia.android.tsou.database.DatabaseManager;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

public class DataCacheManager {

	private final static String TAG = "package talravex.android.tsou.activity";
	
	/**
	 * Null until init runs. Each call to init replaces it with a new instance that has an empty
	 * hard cache.
	 */
	public static DataCacheManager INSTANCE = null;
	private Context context;
	private DatabaseManager databaseManager;

	public TaskManager taskManager;

	/**
	 * Thresholds used by isNeedCleanCache: free SD space at or below 100, or more than 200 cached
	 * files, calls for cleaning.
	 */
	public static int MIN_SDCARD_CACHE_SPACE = 100;
	public static int MAX_BITMAP_CACHE_COUNT = 200;

	private static final int HARD_CACHE_CAPACITY = 100;
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 100;

	// hard cache, using LinkHashMap
	private final HashMap<String, Bitmap> mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		// Runs after every put. When the 101st entry arrives, the least recently accessed bitmap
		// is handed to the soft map and removed here, so the hard map stays at 100 entries.
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				// Entries push-out of hard reference cache are transferred to
				// soft reference cache
				mSoftBitmapCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	// soft cache, using ConcurrentHashMap
	private final static ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	/**
	 * Private, so instances come only from init.
	 */
	private DataCacheManager(Context context) {
		this.context = context;
		taskManager = TaskManager.getInstance();
		databaseManager = DatabaseManager.getInstance(this.context);
	}

	public static void init(Context context) {
		INSTANCE = new DataCacheManager(context);
	}

	public static DataCacheManager getInstance() {
		return INSTANCE;
	}

	// 获取图片，结果通过 listener 回调
	public void getBitmap(String md5, BitmapCacheListener listener) {
		Log.e(TAG, "getBitmap md5 = " + md5);
		// A null md5 is answered at once with a null bitmap and no task is submitted.
		if (md5 != null) {

			// On a memory hit the listener is called synchronously on the calling thread. On a
			// miss the task receives the listener instead.
			Bitmap bitmap = getBitmapFromCache(md5);

			// cache中没有，则提交任务获取
			if (bitmap == null) {
				Log.e(TAG, "getBitmap md5 = " + md5
						+ " get from local or server");
				BitmapGetTask bitmapGetTask = new BitmapGetTask(context,
						Task.TASK_PRIORITY_NORMAL, md5, listener);
				taskManager.submit(bitmapGetTask);
			} else {
				Log.e(TAG, "getBitmap md5 = " + md5 + " get from cache  RowBytes = " + bitmap.getRowBytes());
				listener.onFinish(md5, bitmap);
			}
		} else {
			listener.onFinish(md5, null);
		}
	}

	// 从 cache 中获取数据
	private Bitmap getBitmapFromCache(String md5) {

		// First try the private hard reference cache
		synchronized (mHardBitmapCache) {
			// The map is access-ordered, so even this get moves the entry to the most-recent end.
			// That is why reads also hold the lock.
			final Bitmap bitmap = mHardBitmapCache.get(md5);
			if (bitmap != null) {
				return bitmap;
			}
		}

		// Then try the public soft reference cache
		synchronized (mSoftBitmapCache) {
			final SoftReference<Bitmap> bitmapReference = mSoftBitmapCache
					.get(md5);
			if (bitmapReference != null) {
				final Bitmap bitmap = bitmapReference.get();
				if (bitmap != null) {
					// Bitmap found in soft cache
					return bitmap;
				} else {
					// Soft reference has been Garbage Collected
					mSoftBitmapCache.remove(md5);
				}
			}
		}

		return null;
	}

	// 保存数据到 cache 和 sdcard
	public void saveBitmap(String md5, Bitmap bitmap, boolean isNewFile) {
		// 保存到 cache 中
		saveBitmapToCache(md5, bitmap);

		// 保存到 sdcard中
		if (isNewFile) {
			String filePath = saveBitmapToSdcard(md5, bitmap);
			// 保存数据到数据库
			if (filePath != null) {
				databaseManager.saveCacheBitmap(md5, filePath);
			}
		} else {
			databaseManager.updateCacheBitmapUseTime(md5);
		}
	}

	// 保存数据到 cache
	private void saveBitmapToCache(String md5, Bitmap bitmap) {
		// Task threads save while the UI thread reads, and a read reorders the map too.
		synchronized (mHardBitmapCache) {
			mHardBitmapCache.put(md5, bitmap);
		}
	}

	// 保存数据到 sdcard
	public String saveBitmapToSdcard(String md5, Bitmap bitmap) {
		String filePath = null;

		// Low space is only logged here and the write still goes ahead, unlike in saveCacheStr.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > CacheFileUtils.freeSpaceOnSd()) {
			Log.w(TAG, "Low free space onsd, do not cache");
		}

		// Starts true, so an unavailable SD card also makes the method return null.
		boolean hasError = true;
		if (CacheFileUtils.isSDCardAvaiable()) {
			filePath = CacheFileUtils.getCacheImagePath(md5);

			File file = new File(filePath);
			OutputStream outStream = null;

			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				outStream = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();
				hasError = false;

				Log.i(TAG, "Image saved to sd");
			} catch (FileNotFoundException e) {
				Log.w(TAG, "FileNotFoundException");
				hasError = true;
			} catch (IOException e) {
				Log.w(TAG, "IOException");
				hasError = true;
			} finally {
				// Closes the stream when an exception skipped the close inside the try.
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
					}
				}
			}

		}

		if (hasError)
			filePath = null;
		return filePath;
	}

	public static boolean isNeedCleanCache() {
		boolean isNeedCleanCache = false;

		String cacheRootPath = CacheFileUtils.getCacheImageRootPath();
		File cacheFolder = new File(cacheRootPath);
		// list() returns null when the folder does not exist, and that counts as zero files.
		String[] files = cacheFolder.list();
		int fileCount = 0;
		if (files != null) {
			fileCount = files.length;
		}

		// Example: with enough free space but 201 files in the folder, 201 > 200 makes this true.
		if (CacheFileUtils.freeSpaceOnSd() <= DataCacheManager.MIN_SDCARD_CACHE_SPACE
				|| fileCount > DataCacheManager.MAX_BITMAP_CACHE_COUNT) {
			isNeedCleanCache = true;
		}

		return isNeedCleanCache;
	}

	public void saveCacheStr(String cacheName, String content) {
		Log.e(TAG, "saveCacheStr cacheName =  content = " + content);

		// Unlike the bitmap path, low space here skips writing entirely.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > CacheFileUtils.freeSpaceOnSd()) {
			Log.w(TAG, "Low free space onsd, do not cache");
		} else if (CacheFileUtils.isSDCardAvaiable()) {
			String filePath = CacheFileUtils.getCacheStrPath(cacheName);

			File file = new File(filePath);
			FileOutputStream outStream = null;

			try {
				if (!file.exists()) {
					file.createNewFile();
				}

				outStream = new FileOutputStream(file);
				// content must be non-null. getBytes uses the platform default charset, which is
				// UTF-8 on Android.
				outStream.write(content.getBytes());
				outStream.close();

				Log.i(TAG, "Image saved to sd");
			} catch (FileNotFoundException e) {
				Log.w(TAG, "FileNotFoundException");
			} catch (IOException e) {
				Log.w(TAG, "IOException");
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	// 获取缓存字符串，结果通过 listener 回调
	public void getCacheString(String name, StringCacheListener listener) {
		// Always asynchronous: the result reaches the listener only through the submitted task,
		// even when the file exists.
		CacheStringGetTask cacheStringGetTask = new CacheStringGetTask(
				context, Task.TASK_PRIORITY_NORMAL, name, listener);
		taskManager.submit(cacheStringGetTask);
	}
}
