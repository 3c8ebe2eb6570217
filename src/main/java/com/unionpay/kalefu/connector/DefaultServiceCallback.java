/*
 * Implements ReaderCallback by forwarding each reader event to the activity's icReader, so reader
 * lifecycle and transaction steps run through that object. onReset does nothing, and onStop closes
 * the reader's connection.
 */
package com.unionpay.kalefu.connector;

import com.brimenex.kafubao.CardSwipeActivity;
import com.unionpay.kalefu.data.TransactionFields;

public final class DefaultServiceCallback implements ReaderCallback {
    @Override
    public final void onStart(CardSwipeActivity app) {
        app.icReader.prepareCardRead();
    }

    @Override
    public final void onReset(CardSwipeActivity app) {
    }

    @Override
    public final void onResult(CardSwipeActivity app, int suc, String msgBlock, TransactionFields info) {
        app.icReader.beginTransaction(msgBlock, info);
    }

    @Override
    public final void onInput(CardSwipeActivity app, String msgBlock, int transType) {
        // The static currentType is set before the transaction starts, so it is shared across all
        // activity instances.
        CardSwipeActivity.currentType = transType;
        // A fresh TransactionFields carries only the trace number, taken from msgBlock.
        TransactionFields info = new TransactionFields();
        info.setTraceNo(msgBlock);
        app.icReader.startTransaction(info);
    }

    @Override
    public final void onStop(CardSwipeActivity app) {
        // Stops the reader's connection rather than calling a method on icReader directly.
        app.icReader.reader.stopConnection();
    }
}
