/*
 * Routes script UI requests into the one static MainMenu.dialog, which onDismiss cancels.
 * handleAction returns false only for "showwaiting" and true for everything else.
 */
package com.brimenex.kafubao;

import com.midario.client.frame.ui.DialogInterceptor;
import com.midario.client.frame.ui.UiCommand;
import com.unionpay.kalefu.ui.HpDialogBuilder;
import com.unionpay.kalefu.ui.KalefuDialogBuilder;
import com.midario.client.frame.ClientEngine;

final class DialogController implements DialogInterceptor {
	final MainMenu menu;

	DialogController(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onDismiss() {
		if (MainMenu.dialog != null)
			MainMenu.dialog.cancel();
	}

	@Override
	public final boolean handleAction(String paramString1, String paramString2,
			String paramString3, String paramString4, String paramString5,
			UiCommand[] paramArrayOfUiCommand) {
		boolean bool = true;
		// A non-null fourth argument shows a KalefuDialogBuilder dialog. Its text is "银联验证中" when
		// the message starts with "银联", and the message itself otherwise.
		if (paramString4 != null)
			if (paramString2 != null && paramString2.startsWith("银联"))
				MainMenu.dialog = new KalefuDialogBuilder(this.menu, "银联验证中", R.drawable.cardmoren).show();
			else
				MainMenu.dialog = new KalefuDialogBuilder(this.menu, paramString2, R.drawable.cardmoren).show();
		else if (paramString3.compareTo("showwaiting") == 0) {
			bool = false;
		} else if (paramString2.startsWith("http"))
			MainMenu.showUrlDialog(this.menu, paramString2);
		else {
			// A dialog that is already showing is reused, so the new title, message and buttons
			// are not applied to it.
			if ((MainMenu.dialog == null) || (!MainMenu.dialog.isShowing()))
				MainMenu.dialog = new HpDialogBuilder(ClientEngine.getInstance().getActivityRef()).setTitle(paramString1).setIcon(paramString5).setMessage(paramString2).setButtons(paramArrayOfUiCommand).create();
			MainMenu.dialog.show();
		}
		return bool;
	}
}
