// Stand-in for the Baidu map SDK's projection (the SDK is not served): a flat projection about the view's
// centre, 256 pixels for the whole world at zoom 0, doubling per level.
package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Converts geographic points to view pixels.
 */
public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = 256.0 * Math.pow(2, view.zoom) / 360e6;
		out.x = view.getWidth() / 2 + (int) Math.round((point.longitudeE6 - view.center.longitudeE6) * scale);
		out.y = view.getHeight() / 2 - (int) Math.round((point.latitudeE6 - view.center.latitudeE6) * scale);
		return out;
	}
}
