// A plain stand-in for the Baidu map SDK, which can't be had here.
package com.baidu.mapapi;

/** One marker of an ItemizedOverlay: a point with a title and a snippet. */
public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
