// A plain stand-in for the Baidu map SDK, which can't be had here. It keeps no map engine;
// it owns the location manager, whose fixes come from Android's LocationManager.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	/** No key server can be asked here: a key is accepted when it is not empty. */
	public boolean init(String key, MKGeneralListener listener) {
		return key != null && key.length() > 0;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	/** Starts location fixes for the registered listeners. */
	public boolean start() {
		return locationManager.start();
	}

	public boolean stop() {
		locationManager.stop();
		return true;
	}

	/** Stops fixes and drops every listener. */
	public void destroy() {
		locationManager.stop();
		locationManager.clear();
	}
}
