package com.midario.client.frame;

import android.view.View;

/**
 * Click handler that finishes the map screen it was built with, closing it.
 */
final class MapBackListener implements View.OnClickListener {

	MapBackListener(HPMapView act) {
		this.activity = act;
	}

	private final HPMapView activity;

	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
}
