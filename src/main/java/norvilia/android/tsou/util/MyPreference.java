package norvilia.android.tsou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息的本地存储 (preferences "user_info"). Its editor commits every put at once.
 */
public class MyPreference {
	public static final String NAME = "user_info";

	public final SharedPreferences preferences;
	public final Editor editor;

	public MyPreference(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		editor = new Editor();
	}

	/** Writes through SharedPreferences.Editor and commits each value. */
	public class Editor {
		public Editor putString(String key, String value) {
			preferences.edit().putString(key, value).commit();
			return this;
		}
	}
}
