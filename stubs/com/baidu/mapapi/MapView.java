// Stand-in for the Baidu map SDK's map view (the SDK is not served): draws a plain placeholder ground
// and the overlays on it; no map tiles.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Map view: centre and zoom set through its {@link MapController}, overlays drawn in order.
 */
public class MapView extends View {
	private static final int GROUND = 0xFFE8E4D8;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(GROUND);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}
}
