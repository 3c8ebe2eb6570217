/*
 * Closes the scan screen when its back button is clicked; no result is set here.
 */
package com.midario.client.frame;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final CaptureActivity owner;

	FinishClickListener(CaptureActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		this.owner.finish();
	}
}
