package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.ViewBinder;

/**
 * Delete button of a swiped row: reports the row to the page's onremoveitem handler, which
 * answers with "deleteitems" once the row may go.
 */
final class DeleteClickListener implements View.OnClickListener {
    final SwipeDeleteView owner;
    final SwipeDeleteView row;
    final int position;

    DeleteClickListener(SwipeDeleteView owner, SwipeDeleteView row, int position) {
        this.owner = owner;
        this.row = row;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Recorded in the shared static before notifying; a second delete before the reply
        // overwrites it.
        SwipeDeleteView.activeIndex = this.position;
        ViewBinder binder = ClientEngine.getInstance().findPageByView(this.row.contentView);
        // With no page found the row stays and nothing is reported.
        if (binder != null) {
            binder.notifyRemoveItem(this.position);
        }
    }
}
