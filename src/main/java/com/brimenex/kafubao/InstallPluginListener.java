/*
 * Dialog button handler that calls UnionPayActivity.installPlugin for its owner, copying the
 * bundled package and opening the installer.
 */
package com.brimenex.kafubao;

import android.content.DialogInterface;

final class InstallPluginListener implements DialogInterface.OnClickListener {
	final UnionPayActivity owner;

	InstallPluginListener(UnionPayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			                  int paramInt) {
		UnionPayActivity.installPlugin(this.owner);
	}
}
