/*
 * Runnable that, when run, loads its stored URL into its stored WebView; it holds a menu reference
 * as well.
 */
package com.brimenex.kafubao;

import android.webkit.WebView;

final class LoadUrlRunnable implements Runnable {
	final MainMenu menu;
	final WebView webView;
	final String url;

	LoadUrlRunnable(MainMenu menu, WebView paramWebView, String paramString) {
		this.menu = menu;
		this.webView = paramWebView;
		this.url = paramString;
	}

	@Override
	public final void run() {
		this.webView.loadUrl(this.url);
	}
}
