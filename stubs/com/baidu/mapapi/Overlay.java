// Stand-in for the Baidu map SDK's overlay (the SDK is not served).
package com.baidu.mapapi;

import android.graphics.Canvas;

/**
 * Something drawn over a {@link MapView}.
 */
public abstract class Overlay {
	public abstract void draw(Canvas canvas, MapView mapView, boolean shadow);
}
