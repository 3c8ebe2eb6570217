/*
 * Passes every link navigation in the embedded browser to HPWebView's URL handling, and cancels
 * loads that hit certificate errors.
 */
package com.unionpay.kalefu.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unionpay.kalefu.ui.util.SkinHelper;

final class HpWebViewClient extends WebViewClient {
    final HPWebView webView;

    HpWebViewClient(HPWebView hpWebView) {
        super();
        this.webView = hpWebView;
    }

    // https ssl 证书出错时取消加载
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        SkinHelper.logMessage("HpWebView", "url：" + url);
        webView.updateNavigation();
        HPWebView.dealByUrl(webView, view, url);
        // Returning true stops the WebView from loading the URL itself, so a page loads only if
        // dealByUrl loads it.
        return true;
    }
}
