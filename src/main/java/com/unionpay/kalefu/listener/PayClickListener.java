package com.unionpay.kalefu.listener;

import android.view.View;

import com.unionpay.kalefu.ui.util.SkinHelper;

/**
 * OK of the "insert the chip card" dialog shown after a chip card was swiped. Where the engine
 * allows a fallback trade (dgTrade 1), the swiped track goes on; otherwise the reader checks for
 * the card again, to be inserted.
 */
final class PayClickListener implements View.OnClickListener {
	private final CardReaderHandler handler;
	private final Double isDgTrade;

	PayClickListener(CardReaderHandler handler, Double isDgTrade) {
		this.handler = handler;
		this.isDgTrade = isDgTrade;
	}

	@Override
	public void onClick(View v) {
		// A null value or anything other than 1 reads the card again; intValue truncates, so 1.9
		// also counts as 1.
		if (isDgTrade != null && isDgTrade.intValue() == 1) {
			handler.activity.setCardData(SkinHelper.toCharArray(handler.encTrack2),
					SkinHelper.toCharArray(handler.randomNumber), SkinHelper.toCharArray(handler.pan));
		} else {
			handler.prepareCardRead();
		}
	}
}
