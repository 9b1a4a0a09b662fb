package norvilia.android.tsou.datacache;

/**
 * 缓存字符串回调; runs on the task thread, string is null or "" when nothing is cached.
 */
public interface StringCacheListener {

	void onFinish(String string);
}
