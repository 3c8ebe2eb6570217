/*
 * Passes each card reader event straight to the card swipe activity: start toggles swiping, a
 * result or typed input starts a transaction, reset restarts card reading with 0, and stop halts
 * the swiper only when needed.
 */
package com.unionpay.kalefu.connector;

import com.brimenex.kafubao.CardSwipeActivity;
import com.unionpay.kalefu.data.TransactionFields;

public final class DefaultReaderCallback implements ReaderCallback
{

	public DefaultReaderCallback()
	{
	}

	@Override
	public final void onStart(CardSwipeActivity activity)
	{
		activity.toggleSwipe();
	}

	@Override
	public final void onResult(CardSwipeActivity activity, int resultType, String errorMessage, TransactionFields data)
	{
		activity.startTransaction(resultType, errorMessage, data);
	}

	@Override
	public final void onInput(CardSwipeActivity activity, String inputData, int transactionType)
	{
		activity.startTransactionByType(inputData, transactionType);
	}

	@Override
	public final void onStop(CardSwipeActivity activity)
	{
		// Skips the stop call when there is no swiper or it is already idle.
		if (activity.swiper != null && activity.swiper.getCSwiperState() != com.bbpos.cswiper.CSwiperController.CSwiperControllerState.STATE_IDLE)
		{
			activity.swiper.stopCSwiper();
		}
	}

	@Override
	public final void onReset(CardSwipeActivity activity)
	{
		activity.startCardRead(0);
	}
}
