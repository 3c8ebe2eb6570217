/*
 * Stores the tapped list item as the phone number on MainMenu.creditCardContacts, then dismisses
 * the dialog.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;

final class ItemClickListener implements DialogInterface.OnClickListener {
	final MainMenu menu;
	final int dialogType;
	final String[] items;

	ItemClickListener(MainMenu menu, String[] items) {
		this.menu = menu;
		this.dialogType = 3336;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// dialogType is fixed at 3336 in the constructor, so this test always passes.
		if (this.dialogType == 3336)
			MainMenu.creditCardContacts
					.setPhoneNumber(this.items[paramInt]);
		paramDialogInterface.dismiss();
	}
}
