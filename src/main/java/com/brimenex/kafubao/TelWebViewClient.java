/*
 * Handles every link in the WebView itself. URLs starting with "tel" are dialed through the engine
 * using their extracted digits, and any other URL is loaded into the same view. Returning true
 * marks each as handled.
 */
package com.brimenex.kafubao;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.util.SkinHelper;

final class TelWebViewClient extends WebViewClient {
	final MainMenu menu;

	TelWebViewClient(MainMenu paramMainMenu) {
		this.menu = paramMainMenu;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView paramWebView,
			String paramString) {
		if (paramString.startsWith("tel"))
			ClientEngine.getInstance().dial(SkinHelper.extractDigits(paramString));
		else
			paramWebView.loadUrl(paramString);
		return true;
	}
}
