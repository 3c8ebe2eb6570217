/*
 * Shows a web page inside a layout. On construction it warns with a dialog when there is no
 * network, inflates the web view layout, enables JavaScript, loads a page whose path includes the
 * app version and sets a MarketWebViewClient. Its Bindable methods change nothing.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.ui.UiCommand;

import script.engine.core.data.DataRecord;

/**
 * 活动webview
 * 
 */
public class MarketEvent extends RelativeLayout implements Bindable {
	private LayoutInflater inflater = null;
	private WebView webView = null;
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public MarketEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// The dialog only warns; the page is still inflated and loaded without a network.
		if(!ClientEngine.getInstance().isNetworkConnected()) {
			new HpDialogBuilder(ClientEngine.getInstance().getActivityRef()).setTitle("提示")
					.setMessage("抱歉，连接网络不成功，建议您检查手机网络后重新再试。(0001)")
					.setButtons(new UiCommand[0]).create().show();
		}
		// Inflated without a parent and then added as this layout's child.
		RelativeLayout lay = (RelativeLayout)inflater.inflate(R.layout.webview, null);
		webView = (WebView)lay.findViewById(R.id.wvShop);
		// JavaScript is enabled so the loaded page's scripts run.
		webView.getSettings().setJavaScriptEnabled(true); //webView支持Js
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.requestFocus();
		
		ClientEngine.getInstance();
		// The page path depends on ClientEngine.appVersion, so each app version loads its own
		// page.
		String url = "https://www.paysite.example/web/kfb/"+ClientEngine.appVersion+"/marketing.html";
		webView.loadUrl(url);
		webView.setWebViewClient(new MarketWebViewClient(this));	

		this.addView(lay);
	}

	@Override
	public final Object getProperty(String key) {
		// Every key returns null.
		return null;
	}

	@Override
	public final void setItems(DataRecord data) {		
	}

	@Override
	public final boolean setProperty(String key, Object value) {
		if(key.equals("requesturl")){
		}
		// Reports success for every key without changing the view.
		return true;
	}
}
