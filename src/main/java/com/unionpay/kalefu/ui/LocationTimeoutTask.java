/*
 * Ends a location lookup when it runs by removing the listener and stopping the map manager. If no
 * answer has reached the page yet, it sets the shared locating flag and calls
 * getUserLocationCallback('null'). Whichever of this task and the location listener runs first is
 * the only one to answer.
 */
package com.unionpay.kalefu.ui;

import com.midario.client.frame.util.BMapApiApp;

final class LocationTimeoutTask implements Runnable {

    final HPWebView webView;

    final BMapApiApp app;

    LocationTimeoutTask(HPWebView webView, BMapApiApp baiDuMap) {
        this.webView = webView;
        this.app = baiDuMap;
    }

    @Override
    public final void run() {
        app.mapManager.getLocationManager().removeUpdates(this.webView.locationListener);
        app.mapManager.stop();
        if (!this.webView.locating) {
            this.webView.locating = true;
            this.webView.webView.loadUrl("javascript:getUserLocationCallback('null')");
        }
    }
}
