/*
 * Keeps one lazily created shared instance whose public fields carry a GPS point, city, range and
 * address between callers.
 */
package com.sylavik.singleton;

import com.baidu.mapapi.GeoPoint;

public class MapViewValue {

	private static MapViewValue mMapViewValue = null;
	public GeoPoint gp;//gps坐标
	public String gpsCity;//gps城市
	public String range;
	public String snippet;//地址

	public static MapViewValue getMapViewValue(){
		if(mMapViewValue==null){
			mMapViewValue = new MapViewValue();
		}
		return mMapViewValue;
	}

}
