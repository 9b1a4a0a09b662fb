package tsou.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;

import tiansou.protocol.constant.StaticConstant;

/**
 * 地图定位与导航
 */
public class GPS_Service {
	private static final String TAG = "GPS_Service";
	private static final int MIN_ZOOM = 3, MAX_ZOOM = 18;
	private static GPS_Service instance;
	private final Context context;

	private GPS_Service(Context context) {
		this.context = context;
	}

	public static synchronized GPS_Service getInstance(Context context) {
		if (instance == null)
			instance = new GPS_Service(context.getApplicationContext());
		return instance;
	}

	/** Centres the map on the point (degrees). */
	public void staticFixing(MapView map, double lat, double lng) {
		map.getController().animateTo(point(lat, lng));
	}

	/**
	 * Centres the map between the target (endLat, endLng) and the device (lat1, lon1) and zooms so
	 * that both are in view.
	 */
	public void midpointHePoints(MapView map, MapController controller, double endLat,
			double endLng, double lat1, double lon1) {
		MapController ctl = controller != null ? controller : map.getController();
		int w = map.getWidth() > 0 ? map.getWidth() : 480;
		int h = map.getHeight() > 0 ? map.getHeight() : 800;
		double dLat = Math.abs(endLat - lat1), dLng = Math.abs(endLng - lon1);
		int zoom = MAX_ZOOM;
		if (dLat > 0 || dLng > 0) {
			// pixels per degree that still show both points, with a margin
			double fit = Math.min(dLng > 0 ? w / dLng : Double.MAX_VALUE,
					dLat > 0 ? h / dLat : Double.MAX_VALUE) * 0.8;
			// at zoom z the world is 256 * 2^z pixels wide
			zoom = (int) Math.floor(Math.log(fit * 360 / 256) / Math.log(2));
		}
		ctl.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
		ctl.animateTo(point((endLat + lat1) / 2, (endLng + lon1) / 2));
	}

	/** 跳转路线: the route from the device to the point in the maps app, else in the browser. */
	public void startNavigation(double lat, double lng) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d"
				+ "&saddr=" + StaticConstant.latitude + "," + StaticConstant.longitude + "&daddr="
				+ lat + "," + lng + "&hl=zh"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			try {
				intent.setComponent(null);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e1) {
				Log.w(TAG, "no app shows the route");
			}
		}
	}

	private static GeoPoint point(double lat, double lng) {
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}
}
