// Stand-in for the Baidu map SDK's map controller (the SDK is not served).
package com.baidu.mapapi;

/**
 * Moves and zooms a {@link MapView}.
 */
public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		view.center = point;
		view.invalidate();
	}

	public int setZoom(int level) {
		view.zoom = level;
		view.invalidate();
		return level;
	}
}
