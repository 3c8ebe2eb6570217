/*
 * Keeps the embedded browser's back and forward toolbar in step with its history once a page
 * finishes loading. It also grants page requests for location access.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

final class HpWebChromeClient extends WebChromeClient {
    final HPWebView webView;

    HpWebChromeClient(HPWebView webView) {
        super();
        this.webView = webView;
    }

    // 这个方法用于定位功能（需要当成网页的一个权限，所以需要先给此权限）
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // 设置该应用程序的地理位置权限
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Only a fully loaded page, at progress 100, updates the toolbar; partial progress changes
        // nothing.
        if (newProgress == 100) {
            // When the user-name flag is set, history is cleared after the load and the flag is
            // reset through HPWebView, so back cannot return to earlier pages.
            if (this.webView.userNameRequested) {
                this.webView.webView.clearHistory();
                HPWebView.resetUserNameRequested(this.webView);
            }
            // With history behind, the back icon turns white and navigation is updated. With no
            // history, the drawer content returns to wrap-content size and the bottom bar is
            // hidden, the same state the back button sets.
            if (this.webView.webView.canGoBack()) {
                webView.preImage.setImageResource(R.drawable.shop_back_white);
                webView.updateNavigation();
            } else {
                webView.preImage.setImageResource(R.drawable.shopback);
                ClientEngine.getInstance().drawer.getContent().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                webView.bottomLayout.setVisibility(View.GONE);
            }
            // The forward icon shows white only when there is a page ahead in history.
            if (this.webView.webView.canGoForward()) {
                webView.nextImage.setImageResource(R.drawable.shop_next_white);
            } else {
                webView.nextImage.setImageResource(R.drawable.shopnext);
            }

            if (!this.webView.webView.canGoBack()) {
                this.webView.webView.canGoForward();
            }
        }
    }
}
