/*
 * Inflates the inputaddview layout into itself and handles taps on the whole view with an
 * InputAddClickListener that is given this view.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;

public class InputAddView extends LinearLayout {

	public InputAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.inputaddview, this);
		setOnClickListener(new InputAddClickListener(this));
	}
}
