// A plain stand-in for the Baidu map SDK, which can't be had here.
package com.baidu.mapapi;

import android.app.Activity;

/** Activity that hosts a MapView; initMapActivity binds the map manager the map views use. */
public abstract class MapActivity extends Activity {
	BMapManager mapManager;

	public void initMapActivity(BMapManager manager) {
		mapManager = manager;
	}

	protected abstract boolean isRouteDisplayed();
}
