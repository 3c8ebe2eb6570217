/*
 * Handles a tap in a phone number list dialog. The tapped index selects an entry from items.
 * dialogType picks which static MainMenu contact target receives that entry, then the dialog is
 * dismissed. argument travels with the number for midario input and becomes the name for train
 * contacts.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnClickListener {
	final MainMenu menu;
	final int dialogType;
	final String[] items;
	final String argument;

	MultiChoiceListener(MainMenu menu, int paramInt,
			String[] paramArrayOfString, String paramString) {
		this.menu = menu;
		this.dialogType = paramInt;
		this.items = paramArrayOfString;
		this.argument = paramString;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// 3331 goes to midario input, 3336 to credit card contacts, and any other type to train
		// contacts.
		if (this.dialogType == 3331)
			MainMenu.midarioInput.setPhoneNumber(
					this.items[paramInt],
					this.argument);
		else if (this.dialogType == 3336)
			MainMenu.creditCardContacts.setPhoneNumber(this.items[paramInt]);
		else {
			// The fallback target stores the name and the phone separately.
			MainMenu.trainContacts.setName(this.argument);
			MainMenu.trainContacts.setPhone(this.items[paramInt]);
		}
		paramDialogInterface.dismiss();
	}
}
