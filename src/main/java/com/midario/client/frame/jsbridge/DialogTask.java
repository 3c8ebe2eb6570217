package com.midario.client.frame.jsbridge;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.DialogManager;

final class DialogTask implements Runnable {
	 private final c.a.a.c.g table;

	 DialogTask(UiModule uiInvoker, c.a.a.c.g dialog) {
		 table = dialog;
	 }

	 @Override
	 public final void run() {
		DialogManager dmanager = new DialogManager(ClientEngine.getInstance().getActivityRef(), table);
		dmanager.load();
		dmanager.show();
	 }		 
}
