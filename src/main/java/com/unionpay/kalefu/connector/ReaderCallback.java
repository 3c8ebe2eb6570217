/*
 * Declares five card reader events: start, result, input, stop and reset. Each one receives the
 * card swipe activity, and result also carries a type, error text and transaction fields.
 */
package com.unionpay.kalefu.connector;

import com.brimenex.kafubao.CardSwipeActivity;
import com.unionpay.kalefu.data.TransactionFields;

public abstract interface ReaderCallback
{
	public abstract void onStart(CardSwipeActivity activity);

	public abstract void onResult(CardSwipeActivity activity, int resultType, String errorMessage, TransactionFields data);

	public abstract void onInput(CardSwipeActivity activity, String inputData, int transactionType);

	public abstract void onStop(CardSwipeActivity activity);

	public abstract void onReset(CardSwipeActivity activity);
}
