/*
 * Hides the given pop-up message view, removing it from the layout, whenever the view this
 * listener is attached to is clicked.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class AccountPopMsgDismisser implements View.OnClickListener {
	final AccountPopMsg msg;

	AccountPopMsgDismisser(AccountPopMsg msg) {
		this.msg = msg;
	}

	@Override
	public final void onClick(View view) {
		this.msg.setVisibility(View.GONE);
	}
}
