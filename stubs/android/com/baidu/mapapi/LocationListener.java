// A plain stand-in for the Baidu map SDK, which can't be had here.
package com.baidu.mapapi;

import android.location.Location;

/** Hears the position fixes that BMapManager's location manager passes on. */
public interface LocationListener {
	void onLocationChanged(Location location);
}
