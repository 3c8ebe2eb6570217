/*
 * Click handler for the agreement button; it finishes ServiceAgreement, whose onDestroy then runs
 * any pending guide callback.
 */
package com.brimenex.kafubao;

import android.view.View;

final class ServiceAgreementCloseListener implements View.OnClickListener {
	final ServiceAgreement activity;

	ServiceAgreementCloseListener(ServiceAgreement paramServiceAgreement) {
		this.activity = paramServiceAgreement;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.finish();
	}
}
