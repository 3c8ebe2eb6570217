/*
 * Inflates the ufeeinputview layout into itself and connects its SlipButton to
 * UfeeVisibilityListener, which receives this view. The date and time views are looked up inside
 * the input-time layout. The Bindable methods do nothing: getProperty always returns null and
 * setProperty always returns false.
 */
package com.unionpay.kalefu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

public class UfeeInputView extends LinearLayout implements Bindable {

	private SlipButton alarmSwitch;
	View dateView = null;
	View timeView = null;
	LinearLayout inputTimeLayout;

	@SuppressLint("NewApi")
	public UfeeInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.ufeeinputview, this);

		alarmSwitch = (SlipButton) this.findViewById(R.id.btnAlarmSwitch);
		inputTimeLayout = (LinearLayout) this
				.findViewById(R.id.llInputTimeLayout);

		// Both views are searched for inside inputTimeLayout rather than the whole view.
		dateView = inputTimeLayout.findViewById(R.id.spDate);
		timeView = inputTimeLayout.findViewById(R.id.spTime);

		alarmSwitch.reset();
		alarmSwitch.setChangeListener(new UfeeVisibilityListener(this));

	}

	@Override
	public final Object getProperty(String name) {

		return null;
	}

	@Override
	public final boolean setProperty(String name, Object value) {

		return false;
	}

	@Override
	public final void setItems(DataRecord record) {

	}

}
