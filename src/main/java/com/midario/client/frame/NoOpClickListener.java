/*
 * Dialog click listener that does nothing; FrameActivity exposes one shared instance.
 */
package com.midario.client.frame;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
	}
}
