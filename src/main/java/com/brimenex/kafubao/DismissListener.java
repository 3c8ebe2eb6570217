/*
 * Dialog button handler that dismisses the dialog it was clicked in.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final UnionPayActivity owner;

	DismissListener(UnionPayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
	}
}
