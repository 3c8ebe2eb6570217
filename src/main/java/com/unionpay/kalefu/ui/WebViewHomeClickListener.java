/*
 * Home button for the embedded browser. It loads the home URL held by MainMenu into the same web
 * view.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.brimenex.kafubao.MainMenu;

final class WebViewHomeClickListener implements View.OnClickListener {
    final HPWebView webView;

    WebViewHomeClickListener(HPWebView hpWebView) {
        this.webView = hpWebView;
    }

    @Override
    public final void onClick(View v) {
        this.webView.webView.loadUrl(MainMenu.homeUrl);
    }
}
