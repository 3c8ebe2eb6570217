/*
 * Reaches the password pad through the balance screen's settings menu. It checks that an empty PIN
 * is refused with an alert and that pressing a digit shows its key hint. It then checks that
 * tapped digits fill the field up to six, that delete removes one, and that cancel empties it.
 */
package com.unionpay.kalefu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brimenex.kafubao.Start;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PWDScreen2Test {

	@Test
	public void thePinPadRefusesAnEmptyPinFillsWithTheDigitsTappedShowsTheKeyAndClears() {
		Start.home();
		Start.step("click:hpZaker:0");
		Start.step("click:btnBalance");
		Start.step("click:btnMenuSet");
		Start.step("click:lvMenu:2");
		PWDScreen2 pad = (PWDScreen2) Start.find("pwd");
		// an empty PIN is refused with the pad's own message
		Start.step("click:btnOk");
		assertEquals("错误原因：密码至少6位。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// A raw ACTION_DOWN, not a click, is what shows the key hint; idling the main looper runs
		// the queued tasks before the hint is read.
		Start.find("btnNum7").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper();
		TextView hint = (TextView) Start.find("tvKeyHint");
		assertEquals("7", hint.getText().toString());
		assertEquals(View.VISIBLE, hint.getVisibility());
		// Seven taps would give 1234567, but the field holds 123456, so the seventh digit is
		// dropped once six are in.
		for (int i = 1; i <= 7; i++) {
			Start.step("click:btnNum" + i);
		}
		assertEquals("123456", pad.pwdText.getText().toString());
		assertEquals(View.VISIBLE, Start.find("keyword_5").getVisibility());
		Start.step("click:ibNumDelete");
		assertEquals("12345", pad.pwdText.getText().toString());
		assertEquals(View.GONE, Start.find("keyword_5").getVisibility());

		Start.step("click:ibNumCancle");
		assertEquals("", pad.pwdText.getText().toString());
	}
}
