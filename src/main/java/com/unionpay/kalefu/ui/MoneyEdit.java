/*
 * Restricts an input field to money amounts: below maxAmount, with one decimal point and at most
 * two decimals. It installs itself as its own input filter, so filter judges each edit. Returning
 * "" rejects the edit, returning the source unchanged accepts it, and returning "." keeps the
 * point that would be removed.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 让输入框只能输入钱数
 * 
 */
public class MoneyEdit extends EditText implements InputFilter{
	/**
	 * Exclusive upper limit for the amount.
	 */
	private int maxAmount = 1000000;
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public MoneyEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFilters(new InputFilter[] { this });
		this.setOnFocusChangeListener(new MoneyFocusListener(this));
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) { 
		// Removing a range that holds the point is blocked when the digits alone would reach the
		// limit; from "100000.55" they form 10000055, so "." is kept.
		if ((dend > dstart) && 
			(dest.toString().substring(dstart, dend).indexOf(".") != -1 && 
			(!dest.toString().replace(".", "").isEmpty() && Double.parseDouble(dest.toString().replace(".", "")) >= maxAmount)))
		{
				source = ".";
		} else if (dest.toString().indexOf(".") !=-1 && source.toString().indexOf(".") != -1) {
			source = "";
		} else if (!TextUtils.isDigitsOnly(source.toString().replace(".", "")) || source.toString().indexOf(".") != source.toString().lastIndexOf(".")) {
			source = "";
		} else {
			StringBuffer sbAmount = new StringBuffer();
			sbAmount.append(dest);
			// Builds the text as it would read after the edit, so the checks below see the final
			// value.
			sbAmount.replace(dstart, dend, source.toString());
			
			String strAmount = sbAmount.toString();
			// A lone "." is let through without being parsed.
			if (!strAmount.equals(".")) {
				// An empty result is not parsed and yields an empty source, so a deletion that
				// clears the field goes through. For example, 999999.99 is accepted and 1000000 is rejected.
				if (strAmount.equals("") || Double.parseDouble(strAmount) >= maxAmount) {
					source = "";
				} else if (strAmount.indexOf(".") != -1 && strAmount.substring(strAmount.indexOf(".")+1).length() > 2) {
					source = "";
				}
			}
		}
		
		return source;
	}
}
