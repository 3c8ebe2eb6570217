/*
 * Hosts the help pages in a WebView. The constructor warns with a dialog when the network is down
 * and registers a HelpDismissCallback as MainMenu.helper. loadHelpPage builds the WebView and
 * loads the home page, and the back key returns to that page. The WebView, the last URL and the
 * home URL are static, so every instance shares them.
 */
package com.unionpay.kalefu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.ui.UiCommand;
import script.engine.core.data.DataRecord;

public class HelpView extends RelativeLayout implements Bindable {
	/**
	 * Static, so it is shared by all instances; onKeyDown uses it, so loadHelpPage must have set
	 * it first.
	 */
	static WebView webView = null;
	static String lastUrl = "";//上次加载的url，用于返回键处理
	static String homeUrl = "";//帮助页首页url
	/**
	 * Cleared when the back key sends the WebView back to the home page.
	 */
	public static boolean loaded=false;
	LayoutInflater inflater = null;
	private Context context = null;

	public HelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		if (!ClientEngine.getInstance().isNetworkConnected())
		{
			String errMsg = "抱歉，连接网络不成功，建议您检查手机网络后重新再试。(0001)";
			new HpDialogBuilder(
				ClientEngine.getInstance().getActivityRef())
			.setTitle("提示").setMessage(errMsg)
			.setButtons(new UiCommand[]{})
			.create().show();
		}
		MainMenu.helper = new HelpDismissCallback(this, context);
	}

	// 加载帮助页面
	void loadHelpPage() {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.webview, null);
		(webView = (WebView) layout.findViewById(R.id.wvShop)).getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		// Rewrites every "klf" in the menu URL. For example, with appCode "a", ".../klf/help"
		// becomes ".../kfb/a/help".
		homeUrl = MainMenu.helpUrl.replace("klf", "kfb/" + ClientEngine.appCode);
		webView.loadUrl(homeUrl);
		webView.setWebViewClient(new HelpWebViewClient(this));
		addView(layout);
	}

	@Override
	public final Object getProperty(String key) {
		return null;
	}

	@Override
	public final void setItems(DataRecord item) {

	}

	@Override
	public final boolean setProperty(String key, Object value) {
		if (key.equals("requesturl"))
		{
			
		}
		return true;
	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The key is consumed only when a page other than the home page was last loaded; an empty
		// lastUrl or the home page itself falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& lastUrl.length()>0 && !lastUrl.equals(homeUrl)) {
			webView.loadUrl(homeUrl);
			loaded = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
