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
        if (newProgress == 100) {
            if (this.webView.pendingClear) {
                this.webView.browser.clearHistory();
                this.webView.resetPending();
            }
            if (this.webView.browser.canGoBack()) {
                webView.backButton.setImageResource(R.drawable.shop_back_white);
                webView.updateNavigation();
            } else {
                webView.backButton.setImageResource(R.drawable.shopback);
                ClientEngine.getInstance().drawer.getContent().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                webView.toolbar.setVisibility(View.GONE);
            }
            if (this.webView.browser.canGoForward()) {
                webView.forwardButton.setImageResource(R.drawable.shop_next_white);
            } else {
                webView.forwardButton.setImageResource(R.drawable.shopnext);
            }

            if (!this.webView.browser.canGoBack()) {
                this.webView.browser.canGoForward();
            }
        }
    }
}
