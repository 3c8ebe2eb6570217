package com.unionpay.kalefu.connector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwiperActionsTest {

	/** An incoming call, and only that, sends the action the swiper's stop receiver listens to. */
	@Test
	public void incomingCallBroadcastsTheStopAction() {
		Application app = RuntimeEnvironment.getApplication();
		final List<String> received = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		}, new IntentFilter(SwiperActions.getStopAction()), Context.RECEIVER_NOT_EXPORTED);
		Robolectric.buildService(SwiperActions.class).create();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, received.size());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
	}
}
