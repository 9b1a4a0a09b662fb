// A plain stand-in for the Baidu map SDK, which can't be had here.
package com.baidu.mapapi;

/** Key check and network state callbacks of BMapManager.init. */
public interface MKGeneralListener {
	void onGetPermissionState(int iError);

	void onGetNetworkState(int iError);
}
