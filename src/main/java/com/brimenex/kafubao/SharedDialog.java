/*
 * Dialog subclass whose instance, visibility flag and top and bottom views are static, class-wide
 * fields. cancel dismisses whatever instance holds and sets visible to false.
 */
package com.brimenex.kafubao;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.midario.client.frame.ClientEngine;

public final class SharedDialog extends Dialog {
	static boolean visible = true;
	static SharedDialog instance = null;
	private static int sequence = 1;
	static View topView = null;
	static View bottomView = null;

	public SharedDialog(Context paramContext) {
		super(paramContext, R.style.HPDialog);
	}

	/**
	 * Uses the engine's current activity and the default dialog theme instead of HPDialog.
	 */
	public SharedDialog() {
		super(ClientEngine.getInstance().getActivityRef());
	}

	@Override
	public final void cancel() {
		super.cancel();
		// instance must be set by then, or this throws NullPointerException.
		instance.dismiss();
		visible = false;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void show() {
		super.show();
	}
}
