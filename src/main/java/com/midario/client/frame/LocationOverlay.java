package com.midario.client.frame;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * Baidu map overlay that draws the locate_yes drawable at the center point held by the owning
 * HPMapView.
 */
public final class LocationOverlay extends Overlay {
	final HPMapView mapView;
	Paint paint = new Paint();

	public LocationOverlay(HPMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
		// A result of -1 means the engine had no activity or the lookup failed, and nothing is
		// drawn then.
		int icon = ClientEngine.getInstance().getResourceId("locate_yes", "drawable");

		if (icon != -1) {
			// The center is projected to screen pixels and the bitmap's top-left corner is placed
			// there; the bitmap is decoded again on every draw.
			Point screenPoint = mapView.getProjection().toPixels(this.mapView.center, null);
			canvas.drawBitmap(BitmapFactory.decodeResource(this.mapView.getResources(), icon), screenPoint.x, screenPoint.y,
					this.paint);
		}
	}
}
