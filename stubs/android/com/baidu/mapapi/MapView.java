// A plain stand-in for the Baidu map SDK, which can't be had here. It draws nothing of a map: it
// lays out its child views at their GeoPoints, draws the overlays and routes taps to them.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stand-in has no zoom controls to show. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Pixels per microdegree: 256 * 2^zoom pixels round the world. */
	private double scale() {
		return (256 << controller.getZoom()) / 360E6;
	}

	/** Where a point lies on this view (the centre is the controller's). */
	Point toPixels(GeoPoint p) {
		GeoPoint c = controller.getCenter();
		double s = scale();
		return new Point(getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - c.getLongitudeE6()) * s),
				getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - c.getLatitudeE6()) * s));
	}

	/** Lays out and redraws after the centre or zoom changed, from any thread. */
	void refresh() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			requestLayout();
			invalidate();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	/** Each child sits at its point, aligned by its LayoutParams (81 = bottom centre on the point). */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = lp.point != null ? toPixels(lp.point) : new Point(getWidth() / 2, getHeight() / 2);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int x = hg == Gravity.LEFT ? p.x : hg == Gravity.RIGHT ? p.x - w : p.x - w / 2;
			int y = vg == Gravity.TOP ? p.y : vg == Gravity.BOTTOM ? p.y - h : p.y - h / 2;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this);
		super.dispatchDraw(canvas);
	}

	/** A tap goes to the overlays from the top down until one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP)
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).hit(e.getX(), e.getY(), this))
					break;
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.CENTER);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, Gravity.CENTER);
	}

	/** Places a child at a point; alignment is a Gravity value relative to that point. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
