// A plain stand-in for the Baidu map SDK, which can't be had here. It keeps the centre and the
// zoom level that the MapView lays out its child views and overlays from.
package com.baidu.mapapi;

public class MapController {
	static final int MIN_ZOOM = 3, MAX_ZOOM = 19;
	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			mapView.refresh();
		}
	}

	/** Moves to the point; the stand-in draws no animation, so it moves at once. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** Sets the zoom level (kept within 3..19) and returns the level set. */
	public int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.refresh();
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getZoom() {
		return zoom;
	}
}
