/*
 * Keeps one SQLite table that maps an image key to the file it was saved at and the time it was
 * last used, so the bitmap cache can find files again and drop the least recently used ones. One
 * process-wide instance wraps a DatabaseHelper, and its methods are synchronized on that instance.
 * Each method catches SQLException and only logs it, so a database failure makes a write do
 * nothing and a lookup return null.
 */
package norvilia.android.tsou.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作: the rows of the bitmap file cache. Synchronised, because the UI and the task thread
 * both call it.
 */
public class DatabaseManager {
	private static final String TAG = "DatabaseManager";
	private static DatabaseManager instance;
	private final DatabaseHelper helper;

	private DatabaseManager(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * The application context is stored, so the singleton does not keep an activity alive; the
	 * first caller's context is the one used.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseManager(context.getApplicationContext());
		return instance;
	}

	/**
	 * The md5 = ? clause is shared by update, query and delete, and the key is always passed as a
	 * bound argument.
	 */
	private static String whereMd5() {
		return DatabaseHelper.FIELD_BITMAP_MD5 + DatabaseHelper.SQL_KEY_EQUAL + "?";
	}

	/** Inserts or replaces the row of a bitmap file, used now. */
	public synchronized void saveCacheBitmap(String md5, String filePath) {
		try {
			ContentValues v = new ContentValues();
			v.put(DatabaseHelper.FIELD_BITMAP_MD5, md5);
			v.put(DatabaseHelper.FIELD_BITMAP_LOCAL_PATH, filePath);
			v.put(DatabaseHelper.FIELD_BITMAP_RECENTLY_USED_TIME, System.currentTimeMillis());
			// replace uses ON CONFLICT REPLACE, so a row that conflicts with this one is removed
			// and the new path and time are written.
			helper.getWritableDatabase().replace(DatabaseHelper.TABLE_BITMAP_CACHE, null, v);
		} catch (SQLException e) {
			Log.e(TAG, "saveCacheBitmap " + e);
		}
	}

	/** Marks a bitmap file as used now. */
	public synchronized void updateCacheBitmapUseTime(String md5) {
		try {
			ContentValues v = new ContentValues();
			v.put(DatabaseHelper.FIELD_BITMAP_RECENTLY_USED_TIME, System.currentTimeMillis());
			// An unknown key matches no row, so nothing changes and no row is created.
			helper.getWritableDatabase().update(DatabaseHelper.TABLE_BITMAP_CACHE, v, whereMd5(),
					new String[] { md5 });
		} catch (SQLException e) {
			Log.e(TAG, "updateCacheBitmapUseTime " + e);
		}
	}

	/** The file recorded for a bitmap, or null. */
	public synchronized String getCacheBitmapPath(String md5) {
		Cursor c = null;
		try {
			c = helper.getReadableDatabase().query(DatabaseHelper.TABLE_BITMAP_CACHE,
					new String[] { DatabaseHelper.FIELD_BITMAP_LOCAL_PATH }, whereMd5(),
					new String[] { md5 }, null, null, null);
			// Only the first matching row is read, and an empty result gives null.
			return c.moveToFirst() ? c.getString(0) : null;
		} catch (SQLException e) {
			Log.e(TAG, "getCacheBitmapPath " + e);
			return null;
		} finally {
			if (c != null)
				c.close();
		}
	}

	/** Keeps the keep most recently used bitmap files and deletes the others with their rows. */
	public synchronized void cleanCacheBitmap(int keep) {
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			c = db.query(DatabaseHelper.TABLE_BITMAP_CACHE, new String[] {
					DatabaseHelper.FIELD_BITMAP_MD5, DatabaseHelper.FIELD_BITMAP_LOCAL_PATH }, null,
					null, null, null, DatabaseHelper.FIELD_BITMAP_RECENTLY_USED_TIME + " desc");
			List<String> old = new ArrayList<String>();
			// moveToPosition fails when there are no more than keep rows, so nothing is removed.
			// For example, with keep 50 and 60 rows, positions 50 to 59 (the 10 oldest) are
			// deleted.
			if (c.moveToPosition(keep)) {
				do {
					// The result of the file delete is ignored, so a row is removed even if its
					// file was already gone.
					new File(c.getString(1)).delete();
					old.add(c.getString(0));
				} while (c.moveToNext());
			}
			// Rows are deleted only after the walk, so the result set does not change while the
			// cursor is still reading it.
			for (String md5 : old)
				db.delete(DatabaseHelper.TABLE_BITMAP_CACHE, whereMd5(), new String[] { md5 });
		} catch (SQLException e) {
			Log.e(TAG, "cleanCacheBitmap " + e);
		} finally {
			if (c != null)
				c.close();
		}
	}
}
