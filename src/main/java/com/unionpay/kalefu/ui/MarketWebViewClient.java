package com.unionpay.kalefu.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.util.SkinHelper;

/**
 * Opens tel links in the dialer and blocks every other navigation inside the WebView.
 */
final class MarketWebViewClient extends WebViewClient {
    final MarketEvent event;

    MarketWebViewClient(MarketEvent marketEvent) {
        this.event = marketEvent;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        SkinHelper.logMessage("HpWebView", "url：" + str);
        if (str.startsWith("tel")) {
            ClientEngine.getInstance().dial(SkinHelper.extractDigits(str));
            // Returning true keeps the WebView from loading the tel link itself after dialing is
            // started.
            return true;
        }
        // Any other URL is blocked from loading in the WebView.
        return true;
    }
}
