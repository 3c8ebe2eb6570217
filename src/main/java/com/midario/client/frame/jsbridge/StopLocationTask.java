/*
 * Runs three seconds after getCurrentLocation. If the callback is still pending, it reports -1.0
 * when both the network and GPS providers are off and 0.0 otherwise, then clears the callback and
 * stops location updates and the map manager.
 */
package com.midario.client.frame.jsbridge;

import com.midario.client.frame.ClientEngine;

final class StopLocationTask implements Runnable {
	final UtilPlugin mPlugin;

	StopLocationTask(UtilPlugin plugin) {
		this.mPlugin = plugin;
	}

	@Override
	public final void run() {
		if (this.mPlugin.pendingCallback != null) {
			boolean islocationenable = UtilPlugin
					.isLocationEnabled(ClientEngine.getInstance()
							.getActivityRef());
			double status;
			if (!islocationenable) {
				status = -1.0D;
			} else {
				status = 0.0D;
			}
			ClientEngine.getInstance().invokeWithArgs(
					this.mPlugin.pendingCallback,
					new Object[] { Double.valueOf(status) });
			this.mPlugin.pendingCallback = null;

			this.mPlugin.mapApp.mapManager.getLocationManager().removeUpdates(
					this.mPlugin.locationListener);
			this.mPlugin.mapApp.mapManager.stop();
		}
	}

}
