/*
 * Reload button for the embedded browser. It reloads the page currently shown in the wrapped web
 * view.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class WebViewReloadClickListener implements View.OnClickListener{
    final HPWebView webView;

    WebViewReloadClickListener(HPWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {
        this.webView.webView.reload();
    }
}
