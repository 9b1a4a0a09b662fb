// A plain stand-in for the Baidu map SDK, which can't be had here. Fixes come from Android's own
// LocationManager (every provider present but the passive one, which only repeats them) and are
// passed on to the Baidu listeners on the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private LocationManager system;
	private final android.location.LocationListener relay = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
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

	MKLocationManager(Context context) {
		this.context = context;
	}

	public boolean requestLocationUpdates(LocationListener listener) {
		if (listener == null)
			return false;
		if (!listeners.contains(listener))
			listeners.add(listener);
		return true;
	}

	public boolean removeUpdates(LocationListener listener) {
		return listeners.remove(listener);
	}

	/** Registers with the providers; the freshest last known fix is passed on first. */
	boolean start() {
		if (system != null)
			return true;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return false;
		system = lm;
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider))
				continue;
			try {
				lm.requestLocationUpdates(provider, 5000, 10, relay, Looper.getMainLooper());
				Location last = lm.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime()))
					best = last;
			} catch (SecurityException e) {
				// 没有定位权限
			} catch (IllegalArgumentException e) {
			}
		}
		if (best != null) {
			final Location fix = best;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
		return true;
	}

	void stop() {
		handler.removeCallbacksAndMessages(null);
		if (system != null) {
			system.removeUpdates(relay);
			system = null;
		}
	}

	void clear() {
		listeners.clear();
	}

	private void deliver(Location location) {
		for (LocationListener l : new ArrayList<LocationListener>(listeners))
			l.onLocationChanged(location);
	}
}
