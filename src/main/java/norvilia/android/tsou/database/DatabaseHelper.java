/*
 * Creates the app's SQLite database and its single table, bitmpacache. Each row maps an image md5
 * key to a recently-used time and a local file path. The public string constants are shared column
 * names and SQL keyword fragments for building queries elsewhere.
 */
package norvilia.android.tsou.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SqlLite数据库
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "DatabaseHelper";
	
	/**
	 * The keyword fragments carry their own surrounding spaces, so they can be concatenated
	 * straight between column names and values.
	 */
	public static String SQL_KEY_OR = " or ";
	public static String SQL_KEY_AND = " and ";
	public static String SQL_KEY_LIKE = " like ";
	public static String SQL_KEY_EQUAL = "=";
	public static String SQL_KEY_NOT_LIKE = " not like ";
	
	public static String TABLE_BITMAP_CACHE = "bitmpacache";
	public static String FIELD_BITMAP_MD5 = "bitmap_md5";
	public static String FIELD_BITMAP_RECENTLY_USED_TIME = "bitmap_recently_user_time";
	public static String FIELD_BITMAP_LOCAL_PATH = "bitmap_local_path";

	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		// The database file is named "TALRAVEX"; raising DB_VERSION calls onUpgrade, which leaves
		// existing tables as they are.
		super(context, "TALRAVEX", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		// The md5 is the primary key, so there can be at most one row per image. The local path
		// must be non-null.
		String createBitmapCache = "CREATE TABLE " + TABLE_BITMAP_CACHE + "("
				+ FIELD_BITMAP_MD5 + " text primary key, "
				+ FIELD_BITMAP_RECENTLY_USED_TIME + " interger, "
				+ FIELD_BITMAP_LOCAL_PATH + " text not null);";
		// A failure to create the table is only logged, so the database still opens but has no
		// cache table.
		try {
			sqliteDatabase.execSQL(createBitmapCache);
		} catch (SQLException e) {
			Log.e(TAG, "onCreate " + TABLE_BITMAP_CACHE + "Error" + e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion,
			int newVersion) {
	}
}
