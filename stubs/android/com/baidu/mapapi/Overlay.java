// A plain stand-in for the Baidu map SDK, which can't be had here.
package com.baidu.mapapi;

import android.graphics.Canvas;

/** A layer drawn over the MapView; MapView hands it draws and taps (view pixels). */
public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);

	/** True when the tap at (x, y) was taken; an overlay takes none unless it says so. */
	boolean hit(float x, float y, MapView mapView) {
		return false;
	}
}
