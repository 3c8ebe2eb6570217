/*
 * Handles a tap on a card-reader cell. It stores the position on the owner, marks the cell through
 * ListSwiperSmall.selectView, then notifies the page bound to the owner view.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.ViewBinder;

/**
 * Selects the tapped card-reader cell and reports it to the page.
 */
final class SwiperItemClickListener implements AdapterView.OnItemClickListener {
    final ListSwiperSmall owner;

    SwiperItemClickListener(ListSwiperSmall owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.m_selectedIndex = position;
        ListSwiperSmall.selectView(parent, view);
        // findPageByView may return null. In that case only the local selection and highlight
        // change.
        ViewBinder binder = ClientEngine.getInstance().findPageByView(this.owner);
        if (binder != null) {
            binder.notifySelectedChanged(position);
        }
    }
}
