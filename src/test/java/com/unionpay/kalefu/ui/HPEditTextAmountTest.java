package com.unionpay.kalefu.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class HPEditTextAmountTest {

	@Test
	public void anAmountLosesItsLeadingZero() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HPEditTextAmount amount = new HPEditTextAmount(activity, null);
		amount.setText("0");
		assertEquals("", amount.getText().toString());
		amount.setText("05");
		assertEquals("05", amount.getText().toString());
	}
}
