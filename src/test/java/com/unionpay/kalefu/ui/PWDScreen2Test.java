package com.unionpay.kalefu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brimenex.kafubao.R;

@RunWith(RobolectricTestRunner.class)
public class PWDScreen2Test {

	@Test
	public void thePinPadRefusesAnEmptyPinFillsToSixDigitsShowsTheKeyAndClears() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PWDScreen2 pad = new PWDScreen2(activity, null);
		activity.setContentView(pad);
		// an empty PIN is refused with the pad's own message
		pad.findViewById(R.id.btnOk).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("错误原因：密码至少6位。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		View seven = pad.findViewById(R.id.btnNum7);
		seven.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper();
		TextView hint = (TextView) pad.findViewById(R.id.tvKeyHint);
		assertEquals("7", hint.getText().toString());
		assertEquals(View.VISIBLE, hint.getVisibility());
		for (int i = 0; i < 7; i++) {
			seven.performClick();
		}
		assertEquals("777777", pad.pwdText.getText().toString());
		assertEquals(View.VISIBLE, pad.findViewById(R.id.keyword_5).getVisibility());
		pad.findViewById(R.id.ibNumDelete).performClick();
		assertEquals("77777", pad.pwdText.getText().toString());
		assertEquals(View.GONE, pad.findViewById(R.id.keyword_5).getVisibility());

		pad.findViewById(R.id.ibNumCancle).performClick();
		assertEquals("", pad.pwdText.getText().toString());
	}
}
