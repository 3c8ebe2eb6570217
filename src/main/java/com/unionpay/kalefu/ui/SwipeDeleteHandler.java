package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Removes the row whose index is in msg.arg1 from the owner's list and refreshes the adapter, on
 * the UI thread.
 */
final class SwipeDeleteHandler extends Handler {
    final SwipeDeleteView owner;

    private SwipeDeleteHandler(SwipeDeleteView owner) {
        this.owner = owner;
    }

    SwipeDeleteHandler(SwipeDeleteView owner, byte unused) {
        this(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        int index = msg.arg1;
        // A message whose row is already gone is ignored instead of throwing.
        if (index < 0 || index >= this.owner.itemList.size()) {
            return;
        }
        this.owner.itemList.remove(index);
        // Indexes have shifted after the removal, so no row is marked as having its delete area
        // open.
        SwipeDeleteView.activeIndex = -1;
        // The adapter may not be set yet.
        if (this.owner.adapter != null) {
            this.owner.adapter.notifyDataSetChanged();
        }
    }
}
