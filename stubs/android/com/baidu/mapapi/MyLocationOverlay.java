// A plain stand-in for the Baidu map SDK, which can't be had here. It draws the device's position
// from the fixes of the hosting MapActivity's map manager; it has no compass.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay {
	private final Context context;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BMapManager manager;
	private Location fix;
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			fix = location;
			mapView.postInvalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/** Follows the fixes of the map manager bound by initMapActivity; false when there is none. */
	public boolean enableMyLocation() {
		BMapManager m = context instanceof MapActivity ? ((MapActivity) context).mapManager : null;
		if (m == null || !m.getLocationManager().requestLocationUpdates(listener))
			return false;
		manager = m;
		return true;
	}

	public void disableMyLocation() {
		if (manager != null)
			manager.getLocationManager().removeUpdates(listener);
		manager = null;
		mapView.postInvalidate();
	}

	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	@Override
	void draw(Canvas canvas, MapView v) {
		float d = v.getResources().getDisplayMetrics().density;
		if (manager != null && fix != null) {
			Point p = v.toPixels(new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6)));
			paint.setColor(0x553377ff);
			canvas.drawCircle(p.x, p.y, 14 * d, paint);
			paint.setColor(0xff3377ff);
			canvas.drawCircle(p.x, p.y, 6 * d, paint);
		}
	}
}
