/*
 * Runnable that, when run, builds a dialog for the current activity from the given record, then
 * loads and shows it in that order.
 */
package com.midario.client.frame.jsbridge;

import script.engine.core.data.DataRecord;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.DialogManager;

final class DialogTask implements Runnable {
	 private final DataRecord table;

	 /**
	  * The UiModule argument is not stored; only the record is kept.
	  */
	 DialogTask(UiModule uiInvoker, DataRecord dialog) {
		 table = dialog;
	 }

	 @Override
	 public final void run() {
		DialogManager dmanager = new DialogManager(ClientEngine.getInstance().getActivityRef(), table);
		dmanager.load();
		dmanager.show();
	 }		 
}
