package com.unionpay.kalefu.listener;

import android.view.View;

/**
 * The credit card button of the application choice: selects that application on the reader.
 */
final class TabClickListener implements View.OnClickListener {
	private final CardReaderHandler handler;
	private final int position;

	TabClickListener(CardReaderHandler handler, int position) {
		this.handler = handler;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The same call as ItemClickListener; the position reaches the reader unchecked.
		handler.reader.selectApplication(position);
	}
}
