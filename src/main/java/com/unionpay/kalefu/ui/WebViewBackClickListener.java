/*
 * Back button for the embedded browser. It steps back when there is history; otherwise it shrinks
 * the drawer content to wrap-content size and hides the bottom toolbar, matching what the chrome
 * client does.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.midario.client.frame.ClientEngine;

final class WebViewBackClickListener implements View.OnClickListener {

    final HPWebView webView;

    WebViewBackClickListener(HPWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {
        if (this.webView.webView.canGoBack()) {
            this.webView.webView.goBack();
        } else {
            ClientEngine.getInstance().drawer.getContent().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            webView.bottomLayout.setVisibility(View.GONE);
        }
    }
}
