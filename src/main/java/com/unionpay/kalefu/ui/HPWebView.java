/*
 * Hosts an in-app browser: the constructor only stores the context and warns when offline, and
 * `setProperty("requesturl")` later inflates the `WebView` layout with its bottom navigation bar,
 * picks the start page from the engine's "mallFlag" value and wires the client and button
 * listeners, each of which receives this host. `dealByUrl` intercepts custom-scheme links, turns
 * payment query strings into `DataRecordImpl` maps and hands them to the script global
 * "mallPayment". `callBackData` sends encrypted result fields back to the page's `vposResNotify`
 * function. `currentUrl` is set only by `setProperty("requesturl")` and is read during payment
 * handling, so that property must be set first.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import script.engine.core.data.DataRecordImpl;
import script.engine.core.data.DataRecord;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.util.BMapApiApp;
import com.midario.client.frame.util.CodecUtil;
import com.midario.client.frame.util.MapInitListener;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class HPWebView extends RelativeLayout implements Bindable {
	private LayoutInflater inflater = null;
	WebView webView = null;
	private LinearLayout homeButton = null;
	private ImageView homeImage = null;
	private LinearLayout preButton = null;
	ImageView preImage = null;
	private LinearLayout nextButton = null;
	ImageView nextImage = null;
	private LinearLayout refreshButton = null;
	private ImageView refreshImage = null;
	LinearLayout bottomLayout;
	/**
	 * Set to true whenever the page asks for the user name, and cleared by
	 * `resetUserNameRequested`.
	 */
	boolean userNameRequested = false;
	/**
	 * Reset to false each time a getUserLocation link starts a new request.
	 */
	boolean locating = false;
	/**
	 * Holds the listener registered for the latest location request; each new request replaces it.
	 */
	LocationListener locationListener;
	private Context context = null;
	/**
	 * Start page chosen in `setProperty`; `dealByUrl` and `parseMallParams` compare it with the
	 * two penalty URLs.
	 */
	String currentUrl = null;
	
	/**
	 * Only stores the inflater and context; `webView` and `bottomLayout` stay null until
	 * `setProperty("requesturl")` runs.
	 */
	public HPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		
		
		// With no network, a notice dialog is shown on the engine's activity, but construction
		// still completes.
		if (!ClientEngine.getInstance().isNetworkConnected()) {
			HpDialogBuilder dialogBuilder = new HpDialogBuilder(ClientEngine.getInstance().getActivityRef());
			dialogBuilder.setTitle("提示").setMessage("抱歉，连接网络不成功，建议您检查手机网络后重新再试。(0001)").setButtons().create().show();
		}
	}
	
	/**
	 * 处理页面中的自定义协议链接，其余链接直接在当前浏览器中打开
	 */
	static void dealByUrl(HPWebView webViewHost, WebView view, String url) {
		// Exact links are compared case-insensitively, while prefix links use case-sensitive
		// `startsWith`. Any URL starting with "tel" is dialled, and every other URL loads in the
		// same `WebView`.
		if (url.equalsIgnoreCase("vpos://exit")) {
			ClientEngine.getInstance().exitApp("1");
		} else if (url.equalsIgnoreCase("vpos://getUserName")) {
			webViewHost.userNameRequested = true;
			String userName = (String) ClientEngine.getInstance().getValue("userName");
			// Backslashes are doubled before quotes are escaped, so the backslashes added for
			// quotes are not doubled again; O'Neil becomes O\'Neil inside the single-quoted
			// JavaScript literal. A missing name becomes the text "null".
			String escapedName = String.valueOf(userName).replace("\\", "\\\\").replace("'", "\\'");
			webViewHost.webView.loadUrl("javascript:getUserNameCallback('" + escapedName + "')");
		} else if (url.equalsIgnoreCase("handpaycolorful://getUserName")) {
			webViewHost.userNameRequested = true;
			String userName = (String) ClientEngine.getInstance().getValue("userName");
			String escapedName = String.valueOf(userName).replace("\\", "\\\\").replace("'", "\\'");
			webViewHost.webView.loadUrl("javascript:getUserNameCallback('" + escapedName + "')");
		} else if (url.startsWith("vpos://getUserLocation")) {
			webViewHost.locating = false;
			BMapApiApp app = BMapApiApp.instance;
			// The map manager is created and initialised once on the shared app instance, and
			// later requests reuse it.
			if (app.mapManager == null) {
				app.mapManager = new BMapManager(ClientEngine.getInstance().getActivityRef());
				app.mapManager.init(app.mapKey, new MapInitListener());
			}
			webViewHost.locationListener = new WebViewLocationListener(webViewHost, app);
			app.mapManager.getLocationManager().requestLocationUpdates(webViewHost.locationListener);
			app.mapManager.start();
			// 3秒后结束定位
			new Handler().postDelayed(new LocationTimeoutTask(webViewHost, app), 3000L);
		} else if (url.startsWith("vpos://mallPayment")) {
			try {
				SkinHelper.logMessage("HpWebView", "dealByUrl：" + url);
				// Removing the prefix leaves only the query string that `parseMallParams` splits.
				String params = url.replace("vpos://mallPayment?", "");
				ScriptManager.getInstance().callGlobal("mallPayment", new Object[]{webViewHost.parseMallParams(params)});
				// After the payment is handed to the script, the two penalty pages step back two
				// history entries.
				if (webViewHost.currentUrl.equalsIgnoreCase(MainMenu.turnPenaltyUrl)
						|| webViewHost.currentUrl.equalsIgnoreCase(MainMenu.turnPenaltyFormUrl)) {
					webViewHost.webView.goBackOrForward(-2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ClientEngine.getInstance().showToast("连接解析错误，请稍后再试~");
			}
		} else if (url.startsWith("vpos://payment")) {
			try {
				SkinHelper.logMessage("HpWebView", "dealByUrl：" + url);
				String params = url.replace("vpos://payment?", "");
				// Unlike mallPayment links, these values are encrypted and go through
				// `decodeParams`, but the result still goes to the same "mallPayment" global.
				ScriptManager.getInstance().callGlobal("mallPayment", new Object[]{decodeParams(params)});
			} catch (Exception e) {
				e.printStackTrace();
				ClientEngine.getInstance().showToast("连接解析错误，请稍后再试~");
			}
		} else if (url.startsWith("tel")) {
			ClientEngine.getInstance().dial(SkinHelper.extractDigits(url));
		} else {
			view.loadUrl(url);
		}
	}
	
	/**
	 * 解析回调地址参数，参数值为DES密文，需先解密
	 */
	static DataRecordImpl decodeParams(String uri) {
		// The whole string is URL-decoded once before splitting. Only the text between the first
		// and second '=' of each pair is used as the value.
		DataRecordImpl dp = new DataRecordImpl((byte) 0);
		try {
			uri = URLDecoder.decode(uri, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 再解析URI
		String[] paramPairs = uri.split("&");
		String value = null;
		for (int j = 0; j < paramPairs.length; j++) {
			String[] pairs = paramPairs[j].split("=");
			// Pairs with no '=' or with an empty value add nothing.
			if (pairs.length > 1) {
				try {
					// Each value is decoded by `CodecUtil`, then DES-decrypted with a key built
					// from the constant below. `DESKeySpec` uses only the key's first 8 bytes, and
					// the plaintext is read with the platform charset.
					byte[] decId = CodecUtil.decode(pairs[1]);
					// 密钥，长度不少于8字节
					String key = "CHANGE_ME_DES_KEY";
					byte[] kData = key.getBytes();
					SecureRandom sr = new SecureRandom();
					DESKeySpec dks = new DESKeySpec(kData);
					SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
					SecretKey sk = skf.generateSecret(dks);
					Cipher cipher = Cipher.getInstance("DES");
					cipher.init(Cipher.DECRYPT_MODE, sk, sr);
					byte[] clearByte = cipher.doFinal(decId);
					value = new String(clearByte);
				} catch (Exception e) {
					e.printStackTrace();
					value = null;
				}
				value = new String(value);
				dp.put(pairs[0], value);
			}
		}
		return dp;
	}
	
	/**
	 * A no-op, because this host takes all its input through `setProperty`.
	 */
	@Override
	public final void setItems(DataRecord newItems) {
		
	}
	
	
	/**
	 * Marker keys group the fields into product lists. For example,
	 * "a=1&VPOS_99MALL_PRODUCT_START&n=x&VPOS_99MALL_PRODUCT&n=y&VPOS_99MALL_PRODUCT_END" gives
	 * {a:1, list:{1:{n:x}, 2:{n:y}}}. A second START…END block is stored under "list1", a third
	 * under "list2".
	 */
	final DataRecordImpl parseMallParams(String uri) {
		DataRecordImpl dp = new DataRecordImpl((byte) 0);
		DataRecordImpl products = new DataRecordImpl((byte) 0);
		try {
			uri = URLDecoder.decode(uri, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 再解析URI
		String[] paramPairs = uri.split("&");
		boolean insideProduct = false;
		String value;
		int productIndex = 1, listNo = 0;
		DataRecordImpl product = null;
		for (String param : paramPairs) {
			String[] pairs = param.split("=");
			value = "";
			if (pairs.length > 1) {
				value = pairs[1];
			}

			if (pairs[0].equals("VPOS_99MALL_PRODUCT_START")) {
				insideProduct = true;
				product = new DataRecordImpl((byte) 0);
			} else if (pairs[0].equals("VPOS_99MALL_PRODUCT")) {
				// PRODUCT separates products, closing the current one at the next 1-based index,
				// and END closes the last one.
				products.put(productIndex++, product);
				product = new DataRecordImpl((byte) 0);
			} else if (pairs[0].equals("VPOS_99MALL_PRODUCT_END")) {
				insideProduct = false;
				products.put(productIndex++, product);
				String listName = "list";
				if (listNo != 0)
					listName = "list" + listNo;
				dp.put(listName, products);
				listNo++;
				products = new DataRecordImpl((byte) 0);
				productIndex = 1;
			} else {
				// Fields outside a START…END block go to the top level with an empty value when
				// they have no '='.
				if (insideProduct) {
					product.put(pairs[0], value);
				} else {
					String[] ps = param.split("=");
					dp.put(ps[0], value);
				}
				// On the penalty pages, every ordinary field re-puts backendId=swipingPay. This
				// reads `currentUrl`, so "requesturl" must already be set.
				if(currentUrl.equalsIgnoreCase(MainMenu.turnPenaltyUrl) || 
				   currentUrl.equalsIgnoreCase(MainMenu.turnPenaltyFormUrl)) {
				   dp.put("backendId","swipingPay");
				}
			}
		}
		return dp;
	}
	
	/**
	 * Always returns false after clearing the flag.
	 */
	static boolean resetUserNameRequested(HPWebView webViewHost) {
		webViewHost.userNameRequested = false;
		return false;
	}
	
	@Override
	public final boolean setProperty(String key,Object value) {
		// Every "requesturl" call inflates and adds another layout child.
		if (key.equals("requesturl")) {
			String tmpUrl = value.toString();
			// This choice survives only when the flag matches none of the names below. With no
			// "mallFlag", the flag defaults to "mallserver" and `mallUrl` wins even for
			// "vposcommodity".
			if(tmpUrl != null && tmpUrl.toString().equals("vposcommodity")) {
				currentUrl = "http://colorful.shop.example/wap/queryPromotionDetail.do?id=Z000800015756&appCode=prop&type=hy1207";
			} else {
				currentUrl = MainMenu.mallUrl;
			}
			
			Context context = this.context;
			RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.webview, null);
			webView = (WebView) view.findViewById(R.id.wvShop);
			webView.getSettings().setJavaScriptEnabled(true);
			String dir = context.getDir("database", Context.MODE_PRIVATE).getPath(); // 设置数据库路径
			webView.setHorizontalScrollBarEnabled(true); // 水平显示
			webView.setVerticalScrollBarEnabled(false); // 垂直不显示
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setGeolocationEnabled(true);
			webView.getSettings().setGeolocationDatabasePath(dir); // 设置定位的数据库路径
			webView.getSettings().setDatabaseEnabled(true);
			webView.requestFocus();
			
			
			ClientEngine clientEngine = ClientEngine.getInstance();
			// "mallFlag" may be a String or a `DataRecord` holding a "url" field; any other type
			// keeps "mallserver".
			Object mallFlag = clientEngine.getValue("mallFlag");
			String flag = "mallserver";
			if(mallFlag instanceof String){
				flag = (String)mallFlag;
			}else if(mallFlag instanceof DataRecord){
				flag = (String) ((DataRecord)mallFlag).get("url");
			}

					
			if(flag.equals("mallserver")) {
				currentUrl = MainMenu.mallUrl;
			}else if(flag.equals("turnpenaltyserver")) {
				currentUrl = MainMenu.turnPenaltyUrl;
			}else if(flag.equals("turnpenaltyserverForm")) {
				currentUrl = MainMenu.turnPenaltyFormUrl;
			}else if(flag.equals("airticketserver")) {
				currentUrl = MainMenu.airTicketUrl;
			}else if(flag.equals("hotelserver")) {
				currentUrl = "http://h5.hotelvp.com/hotel/city?clientCode=BANKAPP";
			}else if(flag.equals("sceneryserver")) {
				currentUrl = MainMenu.sceneryUrl;
			}else if(flag.equals("filmserver")){
				currentUrl = MainMenu.filmBaseUrl+"redirect?appCode=zhidian&channel=BANK.APP.C&needSendParams=false";
			}else if(flag.equals("trainticketserver")) {
				currentUrl = "http://traincolor.shop.example/basic/train/pages/iphone/train.index_default.html";
			}
			webView.loadUrl(currentUrl);
			// 浏览器底部按钮
			homeButton = (LinearLayout) view.findViewById(R.id.btnShopHome);
			nextButton = (LinearLayout) view.findViewById(R.id.btnShopNext);
			preButton = (LinearLayout) view.findViewById(R.id.btnShopPre);
			refreshButton = (LinearLayout) view.findViewById(R.id.btnShopRefresh);

			preImage = (ImageView) view.findViewById(R.id.btnShopPreImage);
			nextImage = (ImageView) view.findViewById(R.id.btnShopNextImage);
			homeImage = (ImageView) view.findViewById(R.id.btnShopHomeImage);
			refreshImage = (ImageView) view.findViewById(R.id.btnShopRefreshImage);

			bottomLayout = (LinearLayout) view.findViewById(R.id.shopBottom);
			webView.setWebViewClient(new HpWebViewClient(this));
			webView.setWebChromeClient(new HpWebChromeClient(this));

			// Refresh and home react on both the container and the image, but back and forward
			// react only on their images.
			refreshButton.setOnClickListener(new WebViewReloadClickListener(this));
			homeButton.setOnClickListener(new WebViewHomeClickListener(this));

			preImage.setOnClickListener(new WebViewBackClickListener(this));
			refreshImage.setOnClickListener(new WebViewReloadClickListener(this));
			homeImage.setOnClickListener(new WebViewHomeClickListener(this));
			nextImage.setOnClickListener(new WebViewForwardClickListener(this));

			addView(view);
		} else if (key.equals("goBack")) {
			// Expects a `Double`, since script numbers arrive that way. Its whole part is the
			// history step, for example -1 for one page back.
			Double action = (Double) value;
			webView.goBackOrForward(action.intValue());
		}else if(key.equals("callBackData")){
			// Each of the six fields is turned into text (a missing one becomes "null"),
			// DES-encrypted, encoded by `CodecUtil` and appended as "name=cipher&", trailing '&'
			// included. If encryption fails partway, the fields already done are still sent.
			StringBuffer sb = new StringBuffer();
			DataRecordImpl datapacket = (DataRecordImpl)value;
	        String[] columns = new String[]{"RespCode", "RespDesc", "TransIndexCode","TransAmount","TransDate","TransTime"};
	        try {
	        	for(String s : columns){
	        		String clearText = datapacket.get(s)+"";
	        		byte[] clearByte = clearText.getBytes();
	        		String desKey = "CHANGE_ME_DES_KEY";
	        		byte[] kData = desKey.getBytes();
	        		SecureRandom sr = new SecureRandom();
	        		DESKeySpec dks = new DESKeySpec(kData);
	        		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
	        		SecretKey sk = skf.generateSecret(dks);
	        		Cipher cipher = Cipher.getInstance("DES");
	        		cipher.init(Cipher.ENCRYPT_MODE, sk, sr);
	        		clearByte = cipher.doFinal(clearByte);
	        		String content = CodecUtil.encode(clearByte); 
	        		sb.append(s+"="+content+"&");
	        	}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        webView.loadUrl("javascript:vposResNotify('"+sb.toString()+"')");
		}
		// Returns true for every key, known or not.
		return true;
	}
	@Override
	public final Object getProperty(String key) {
		// No property can be read back; every key gives null.
		return null;
	}
	/**
	 * 显示底部导航栏
	 */
	final void updateNavigation(){
		// Like `hideBottomBar`, this needs `setProperty("requesturl")` to have created
		// `bottomLayout`. GONE there also gives up the bar's layout space.
		bottomLayout.setVisibility(View.VISIBLE);
	}

	public final void hideBottomBar(){
		bottomLayout.setVisibility(View.GONE);
	}
	
}
