// A plain stand-in for the Baidu map SDK, which can't be had here.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Keeps the items from createItem, draws the marker at each and routes taps to onTap(index). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** Sets the bounds so that the bottom centre of the marker sits on the point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	/** Reads the items again: createItem(0 .. size()-1). */
	protected final void populate() {
		items.clear();
		for (int i = 0, n = size(); i < n; i++)
			items.add(createItem(i));
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** A tap on the item at index; it is handled when that item exists. */
	protected boolean onTap(int index) {
		return index >= 0 && index < items.size();
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (marker == null)
			return;
		for (Item item : items) {
			Point p = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** The topmost item whose marker covers the tap gets it. */
	@Override
	boolean hit(float x, float y, MapView mapView) {
		if (marker == null)
			return false;
		Rect bounds = marker.getBounds();
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = mapView.toPixels(items.get(i).getPoint());
			if (bounds.contains((int) x - p.x, (int) y - p.y))
				return onTap(i);
		}
		return false;
	}
}
