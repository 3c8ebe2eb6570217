package com.unionpay.kalefu;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.brimenex.kafubao.CardSwipeActivity;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

import script.engine.core.data.DataRecord;

import java.util.Hashtable;
import java.util.Timer;

/**
 * App layer between the page framework and MainMenu. It holds the server addresses, taken from
 * the settings gs (app server), yl (payment host), sc (mall pages) and proxy, and hands the framework's
 * calls on to the hooks MainMenu overrides.
 */
public class HPNativeInfo extends CardSwipeActivity {
	/**
	 * The defaults come from string resources and are used when the settings screen has saved
	 * nothing.
	 */
	public static String defaultGsUrl, defaultYlUrl, defaultScUrl;
	/** App server: base of checkUpCsn.do, help, ad image, home page and payment TN. */
	public static String baseUrl, helpUrl, adImageUrl, homeUrl, tnServerUrl;
	/** Payment host: the XML gateway, the bill service (jiaofei) and the type 2 transactions. */
	public static String serverUrl, serverBaseUrl, transactionUrl;
	/** Mall and partner pages. */
	public static String mallUrl, turnPenaltyUrl, turnPenaltyFormUrl, airTicketUrl, sceneryUrl, filmBaseUrl;
	public static Dialog loadingDialog = null;
	/** Server addresses handed to ClientEngine.init: app server and pay server. */
	protected String commandList, clientConfig;
	protected Button pushedPage = null;
	protected Timer timeoutTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultGsUrl = getString(R.string.default_gs_url);
		defaultYlUrl = getString(R.string.default_yl_url);
		defaultScUrl = getString(R.string.default_sc_url);
		String gs = readAddress("gs", defaultGsUrl);
		String yl = readAddress("yl", defaultYlUrl);
		String sc = readAddress("sc", defaultScUrl);
		ClientEngine.proxyAddress = readAddress("proxy", getString(R.string.default_proxy));
		commandList = clientConfig = baseUrl = gs;
		helpUrl = gs + "klf/help.html";
		adImageUrl = gs + "ad.png";
		homeUrl = gs + "home.html";
		tnServerUrl = gs + "tn.do";
		serverUrl = serverBaseUrl = yl;
		transactionUrl = yl + "transaction.do";
		mallUrl = sc;
		turnPenaltyUrl = sc + "penalty.html";
		turnPenaltyFormUrl = sc + "penaltyform.html";
		airTicketUrl = sc + "air.html";
		sceneryUrl = sc + "scenery.html";
		filmBaseUrl = sc + "film/";
	}

	/**
	 * Reads an address saved by the settings screen, in the form ClientEngine.saveToPreferences
	 * stores text: 's' followed by the value.
	 */
	private String readAddress(String key, String defaultUrl) {
		String value = getPreferences(0).getString(key, null);
		return value != null && value.length() > 1 ? value.substring(1) : defaultUrl;
	}

	/**
	 * These hooks do nothing here; MainMenu overrides them.
	 */
	public Object getViewProperty(View view, String name) {
		return null;
	}

	public boolean setViewProperty(View view, String name, Object value) {
		return false;
	}

	public void bindData(View view, DataRecord record) {
	}

	public void onPageCreated(String pageId, ViewGroup pageView) {
	}

	public void onViewPagerSet(int index) {
	}

	public boolean onNetworkResponse(String url, Hashtable<String, Object> result, boolean sync) {
		return false;
	}

	public void initViews() {
	}

	public void refresh() {
	}

	/**
	 * Toast needs a thread with a Looper, normally the UI thread.
	 */
	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// Called on every touch.
	public void resetIdleTimer() {
	}

	/**
	 * The server accepted the reader's serial number. The answer comes on a network thread, and
	 * the success step builds dialogs, so it runs on the UI thread; a reader pulled out before the
	 * answer came (its serial cleared) is not announced.
	 */
	public void onCsnVerified() {
		// The serial is checked on the calling thread when the answer arrives, not when the task
		// runs.
		if (ksn != null) {
			runOnUiThread(new SwipeSuccessTask(this));
		}
	}

	/** The reader's success step, for SwipeSuccessTask (onSwipeSuccess is CardSwipeActivity's own). */
	static void swipeSucceeded(HPNativeInfo info) {
		// Package-level entry point so SwipeSuccessTask can start the success step.
		info.onSwipeSuccess();
	}

	// The framework's calls, handed to MainMenu's hooks.

	@Override
	public Object resolveView(View view, String name) {
		// Each framework callback only forwards, so subclasses override the named hook rather than
		// these.
		return getViewProperty(view, name);
	}

	@Override
	public boolean onViewEvent(View view, String name, Object value) {
		return setViewProperty(view, name, value);
	}

	@Override
	public void onViewBound(View view, DataRecord record) {
		bindData(view, record);
	}

	@Override
	public void onLayoutLoaded(String pageId, ViewGroup pageView) {
		onPageCreated(pageId, pageView);
	}

	@Override
	public void onStatus(int index) {
		onViewPagerSet(index);
	}

	@Override
	public boolean onRequest(String url, Hashtable<String, Object> result, boolean sync) {
		return onNetworkResponse(url, result, sync);
	}

	@Override
	public void onPagesReady() {
		initViews();
	}
}
