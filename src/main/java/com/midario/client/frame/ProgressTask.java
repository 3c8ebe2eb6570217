/*
 * Shows FrameActivity's progress dialog on the UI thread, creating it on first use and reusing it
 * afterwards. This constructor fixes no title, style 0, not cancelable and a maximum of 100.
 */
package com.midario.client.frame;

import android.app.ProgressDialog;
import android.content.Context;

final class ProgressTask implements Runnable {
	private Context context;
	private String title;
	private String message;
	private int style;
	private boolean cancelable;
	private int max;
	final FrameActivity owner;

	public ProgressTask(FrameActivity owner, Context context, String message) {
		this.owner = owner;
		this.context = context;
		this.title = null;
		this.message = message;
		this.style = 0;
		this.cancelable = false;
		this.max = 100;
	}

	public final void run() {
		// The shared field is filled here on first use, so later runs and dismissals refer to the
		// same dialog.
		if(this.owner.progressDialog == null) {
			this.owner.progressDialog = new ProgressDialog(this.context);
		} else {
			this.owner.dismissProgress();
		}

		this.owner.progressDialog.setTitle(this.title);
		this.owner.progressDialog.setMessage(this.message);
		this.owner.progressDialog.setProgressStyle(this.style);
		this.owner.progressDialog.setCancelable(this.cancelable);
		this.owner.progressDialog.setMax(this.max);
		this.owner.progressDialog.show();
	}
}
