/*
 * Check box that always uses the credit_checkbox drawable and joins data binding without reacting
 * to it: every property read gives null, every write reports false and setItems does nothing.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import script.engine.core.data.DataRecord;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;

public class SkinAccountCheckBox extends CheckBox implements Bindable {
	private boolean selected = false;
	private Context context;
	public SkinAccountCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		 this.setButtonDrawable(R.drawable.credit_checkbox);
	}

	@Override
	public final Object getProperty(String key) {
		return null;
	}

	@Override
	public final void setItems(DataRecord dataRecord) {

	}

	@Override
	public final boolean setProperty(String key, Object value) {
		return false;
	}
	
}
