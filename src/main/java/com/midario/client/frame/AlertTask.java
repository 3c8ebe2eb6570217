/*
 * Shows an alert dialog built from the values captured at construction.
 * FrameActivity.showAlertWithButton hands it to runOnUiThread, so run executes on the UI thread.
 * The constructor makes the dialog cancelable and sets only the positive listener; the negative
 * and neutral fields start as null.
 */
package com.midario.client.frame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

final class AlertTask implements Runnable {
	private Context context;
	private String title;
	private String message;
	private boolean cancelable;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private String neutralLabel;
	private DialogInterface.OnClickListener neutralListener;
	final FrameActivity owner;

	public AlertTask(FrameActivity owner, Context context, String title, String message, DialogInterface.OnClickListener listener) {
		this.owner = owner;
		this.context = context;
		this.title = title;
		this.message = message;
		this.cancelable = true;
		this.positiveListener = listener;
		this.negativeListener = null;
		this.neutralLabel = null;
		this.neutralListener = null;
	}

	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(this.title);
		builder.setMessage(this.message);
		builder.setPositiveButton(17039370, this.positiveListener);
		// The negative button is added only when a listener exists. This constructor leaves that
		// listener null and nothing else writes it, so as built here only the positive and neutral
		// calls run.
		builder.setNeutralButton(this.neutralLabel, this.neutralListener);
		if(this.negativeListener != null) {
			builder.setNegativeButton(17039360, this.negativeListener);
		}

		builder.setCancelable(this.cancelable);
		AlertDialog dialogObj = builder.create();
		dialogObj.show();
	}
}
