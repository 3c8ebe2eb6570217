/*
 * Watches the amount edit field and clears it when its entire text is exactly "0"; longer text
 * such as "10" or "05" is left alone.
 */
package com.unionpay.kalefu.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class AmountZeroWatcher implements TextWatcher {
	final HPAmount amount;

	AmountZeroWatcher(HPAmount amount) {
		this.amount = amount;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		String text = editable.toString();
		if (editable.toString().length() == 1 && text.equals("0")) {
			editable.clear();
		}

	}

	/**
	 * Nothing needs to happen before or during a change, because only the final text is checked.
	 */
	@Override
	public final void beforeTextChanged(CharSequence seq, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence seq, int start, int before,
			int count) {

	}
}
