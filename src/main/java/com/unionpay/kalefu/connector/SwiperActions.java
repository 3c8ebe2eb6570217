/*
 * The service holds a call-state listener that is registered in onCreate and removed in onDestroy,
 * so callbacks stop when the service ends. getAction, getStopAction and getIncomingCallAction all
 * return the same stop action.
 */
package com.unionpay.kalefu.connector;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 音频刷卡器的来电监听服务：CardSwipeActivity 启用刷卡器时启动它，来电时它广播停止刷卡器的动作
 * （通话占用音频口），由 SwiperStopReceiver 停止刷卡。
 */
public final class SwiperActions extends Service {

	/** 来电时广播、SwiperStopReceiver 接收的动作 */
	private static final String STOP_ACTION = "com.bbpos.cswiper.ui.STOP_SWIPER";

	private CallStateListener callStateListener;

	public static String getAction() {
		return STOP_ACTION;
	}

	public static String getStopAction() {
		return STOP_ACTION;
	}

	public static String getIncomingCallAction() {
		return STOP_ACTION;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound; returning null refuses any bind.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener is handed this service as its context.
		callStateListener = new CallStateListener(this, (byte) 0);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * LISTEN_NONE unregisters the listener, so the telephony service stops calling it once the
	 * service is gone.
	 */
	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	final void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
