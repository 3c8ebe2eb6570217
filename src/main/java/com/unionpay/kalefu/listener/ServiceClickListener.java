package com.unionpay.kalefu.listener;

import android.view.View;

import com.brimenex.kafubao.CardSwipeActivity;

/**
 * OK of the reader's error dialog: the card step ends as failed, so the page may start over.
 */
final class ServiceClickListener implements View.OnClickListener {
	/**
	 * The handler is not kept; a click only reports -1 as the progress.
	 */
	ServiceClickListener(CardReaderHandler handler) {
	}

	@Override
	public void onClick(View v) {
		CardSwipeActivity.notifyProgress(-1);
	}
}
