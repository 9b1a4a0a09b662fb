package tiansou.help;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import tiansou.protocol.constant.StaticConstant;

/**
 * 常用的静态帮助方法
 */
public class HelpClass {
	private static final String TAG = "HelpClass";

	/** One listener for the process, so repeated calls replace the earlier request. */
	private static final LocationListener LISTENER = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/** True for null, "" or blank. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Null-safe equality. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 调用gps: requests location updates from the network and GPS providers that exist and writes
	 * StaticConstant.latitude/longitude from the last known fix and from every new one. Without
	 * the location permission nothing happens.
	 */
	public static void setGps(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getApplicationContext()
					.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null)
				return;
			List<String> present = lm.getAllProviders();
			// network first, so a GPS fix (more precise) is written last
			String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
			for (String p : providers) {
				if (present == null || !present.contains(p))
					continue;
				try {
					lm.requestLocationUpdates(p, 60000, 10, LISTENER, Looper.getMainLooper());
					setLocation(lm.getLastKnownLocation(p));
				} catch (SecurityException e) {
					Log.w(TAG, "no location permission for " + p);
				} catch (IllegalArgumentException e) {
					Log.w(TAG, "provider " + p + " : " + e);
				}
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "setGps : " + e);
		}
	}

	private static void setLocation(Location location) {
		if (location != null) {
			StaticConstant.latitude = location.getLatitude();
			StaticConstant.longitude = location.getLongitude();
		}
	}
}
