/*
 * Button that sends a code to the mobile and then counts down. Setting enabled to true enables it
 * and restores the plain label, while false disables it and starts a CountdownThread.
 * startCountdown builds the label and enabled flag for a remaining count and posts them as a
 * Message to a LimitSendCodeHandler.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

public class LimitSendCode extends Button implements Bindable {
	
	private Context context;
	
	private Handler handler = new LimitSendCodeHandler(this);

	public LimitSendCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	}
	
	/**
	 * A t above 0 gives the label formatted with t and a disabled flag; 0 or less gives the plain
	 * label and an enabled flag. The handler applies the change, not this method.
	 */
	void startCountdown(int t) {
		Bundle data = new Bundle();
		String str = context.getString(R.string.send2mobile);
		if (t > 0) {
			str = context.getString(R.string.countsend2mobile, t);
			data.putBoolean("enabled", false);
		} else {
			data.putBoolean("enabled", true);
		}
		data.putString("text", str);
		Message msg = new Message();
		msg.setData(data);
		handler.sendMessage(msg);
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
		if (key.compareTo("enabled") == 0) {
			boolean enabled = false;
			
			// Only Boolean or Double values act, and a Double counts as true only when its integer
			// part is 1.
			if (value != null &&
					(value instanceof Boolean || value instanceof Double)) {
				
				if (value instanceof Boolean) {
					enabled = (Boolean)value;
				} else if (value instanceof Double) {
					enabled = ((Double)value).intValue() == 1;
				}
				this.setEnabled(enabled);
				
				if (enabled) {
					this.startCountdown(0);
				} else {
					new CountdownThread(this, (byte) 0).start();
				}
			}
		}
		
		return false;
	}

}
