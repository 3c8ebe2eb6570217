/*
 * Forward button for the embedded browser. A tap does nothing unless there is a page ahead in
 * history.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class WebViewForwardClickListener implements View.OnClickListener{
    final HPWebView webView;

    WebViewForwardClickListener(HPWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {
        if (this.webView.webView.canGoForward()) {
            this.webView.webView.goForward();
        }
    }
}
