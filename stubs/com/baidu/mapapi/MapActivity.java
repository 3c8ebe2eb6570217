// Stand-in for the Baidu map SDK's map activity (the SDK is not served): a plain Activity that keeps the
// map manager it is given.
package com.baidu.mapapi;

import android.app.Activity;

/**
 * Base of the screens that show a {@link MapView}.
 */
public abstract class MapActivity extends Activity {
	BMapManager mapManager;

	public boolean initMapActivity(BMapManager manager) {
		mapManager = manager;
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
