/*
 * Receives a location fix for a page that asked for the user's position. It stops further updates
 * and hands longitude and latitude to the page's getUserLocationCallback script.
 */
package com.unionpay.kalefu.ui;

import android.location.Location;

import com.baidu.mapapi.LocationListener;
import com.midario.client.frame.util.BMapApiApp;
import com.unionpay.kalefu.ui.util.SkinHelper;

final class WebViewLocationListener implements LocationListener {
    final HPWebView webView;

    final BMapApiApp app;

    WebViewLocationListener(HPWebView webView, BMapApiApp baiDuMap) {
        this.webView = webView;
        this.app = baiDuMap;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // A null fix is ignored, and location updates keep running.
        if (location != null) {
            SkinHelper.logMessage("HPWebView", "您当前的位置:\r\n" + "经度:%f\r\n纬度:%f"
                    + location.getLongitude() + location.getLatitude());
            app.mapManager.getLocationManager().removeUpdates(this.webView.locationListener);
            app.mapManager.stop();
            // The locating flag is also set by the timeout task, so only the first of the two
            // answers the page. Longitude 12.5 and latitude 34.25 produce
            // getUserLocationCallback('12.5,34.25').
            if (!this.webView.locating) {
                this.webView.locating = true;
                this.webView.webView.loadUrl("javascript:getUserLocationCallback('" + location.getLongitude() + "," + location.getLatitude() + "')");
            }
        }
    }
}
