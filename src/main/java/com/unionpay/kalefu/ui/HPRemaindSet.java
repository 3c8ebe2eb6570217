/*
 * Reminder-time setting that wraps one HPTimeDataRefund picker. It chooses hour mode or
 * day-of-month mode from the android:tag attribute and seeds the picker with the current time. The
 * picker is added as a child with a top margin and registered with the current page. This view's
 * text property and getProperty both forward to the picker.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 自定义提醒时间设置控件
 *
 * @hide
 */
public class HPRemaindSet extends LinearLayout implements Bindable {

	private Context context;

	/**
	 * 自定义提醒时间设置控件构造器
	 */
	public HPRemaindSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);

		// Read by namespace and name straight from the XML attributes, so attrs must not be null.
		String attrTag = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
		String defTime = null;
		Calendar calendr = null;
		DecimalFormat df = new DecimalFormat("00");
		// Any tag other than "day" selects hour mode, while a missing tag selects day mode.
		if ((attrTag != null) && (!attrTag.equals("day"))) {
			// 小时
			calendr = Calendar.getInstance();
			defTime = df.format(calendr.get(Calendar.HOUR_OF_DAY));
			// Two-digit hour then minute, so 9:05 becomes "0905", the HHmm form the picker splits
			// for display.
			defTime += df.format(calendr.get(Calendar.MINUTE));
			this.addTimePicker(defTime, HPTimeDataRefund.MODE_HOUR);
		} else {
			// 天
			calendr = Calendar.getInstance();
			// Day mode seeds only the day of the month, for example "07".
			defTime = df.format(calendr.get(Calendar.DATE));
			this.addTimePicker(defTime, HPTimeDataRefund.MODE_DAY);
		}

	}

	/**
	 * 添加时间选择控件并注册到当前页面
	 */
	private void addTimePicker(String defTime, int tag) {
		// Created in code with no attributes; the mode decides how the picker formats its text.
		this.timePicker = new HPTimeDataRefund(context, null, tag);
		// setTime also refreshes the picker's shown text, so the seed is visible at once.
		this.timePicker.setTime(defTime);
		this.addView(this.timePicker);

		// Layout params are assigned by addView, so the margin can only be applied after adding
		// the picker.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.timePicker.getLayoutParams();
		params.topMargin = this.getResources().getDimensionPixelSize(R.dimen.ten_dp);
		this.timePicker.setLayoutParams(params);

		// 注册自定义控件
		ClientEngine.getInstance().getCurrentPage().registerView(this.timePicker);
	}

	/**
	 * Ignores propName and returns the picker's stored time string.
	 */
	@Override
	public final Object getProperty(String propName) {
		// 返回设置的提醒时间
		return this.timePicker.getTime();
	}

	@Override
	public final void setItems(DataRecord items) {
		// HPRemaindSet不支持setItems属性
	}

	@Override
	public final boolean setProperty(String propName, Object pvalue) {
		boolean ret = true;
		if (propName.equals("text")) {
			this.timePicker.setTime(pvalue.toString());
		} else {
			ret = false;
		}
		return ret;
	}

	// 自定义控件HPTimeDataRefund
	private HPTimeDataRefund timePicker;

}
