/*
 * Routes every link followed in the help web view: telephone links are dialed, and all others load
 * in HelpView's shared static web view.
 */
package com.unionpay.kalefu.ui;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.util.SkinHelper;

final class HelpWebViewClient extends WebViewClient
{
    final HelpView helpView;
    
    HelpWebViewClient(final HelpView helpView) {
        this.helpView = helpView;
    }
    
    @Override
    @SuppressLint({ "NewApi" })
    public final boolean shouldOverrideUrlLoading(final WebView webView, String substring) {
        SkinHelper.logMessage("HpWebView", "url\uff1a" + substring);
        // The test matches "tel" anywhere in the URL, not only as the scheme; the digits extracted
        // from the whole URL are what gets dialed.
        if (substring.indexOf("tel") != -1) {
            ClientEngine.getInstance().dial(SkinHelper.extractDigits(substring));
        }
        else {
            HelpView.lastUrl = substring;
            HelpView.webView.loadUrl(substring);
            HelpView.loaded = true;
        }
        // Returning true in both branches keeps the WebView from navigating on its own, so the
        // load above is the only navigation.
        return true;
    }
}
