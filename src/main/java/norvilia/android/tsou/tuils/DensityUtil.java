/*
 * Converts pixels to dip using the display density taken when initInstance runs; each call to
 * initInstance replaces the shared instance.
 */
package norvilia.android.tsou.tuils;

import android.content.Context;

/**
 * 像素与 dip 换算
 */
public class DensityUtil {
	private static DensityUtil instance;
	private final float density;

	private DensityUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static synchronized void initInstance(Context context) {
		instance = new DensityUtil(context);
	}

	/** Null until initInstance has run. */
	public static DensityUtil getInstance() {
		return instance;
	}

	public int px2dip(float px) {
		// Adding 0.5 before the int cast rounds to the nearest value: 46 px at density 1.5 gives
		// 30.67 + 0.5, which is cast to 31.
		return (int) (px / density + 0.5f);
	}
}
