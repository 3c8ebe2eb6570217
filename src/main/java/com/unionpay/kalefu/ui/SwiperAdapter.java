/*
 * Serves the owner's prebuilt m_itemViews list to a grid, without creating or recycling views.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Hands the grid the cell views the owner built, one per image.
 */
final class SwiperAdapter extends BaseAdapter {
    final ListSwiperSmall owner;

    SwiperAdapter(ListSwiperSmall owner) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        return this.owner.m_itemViews.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.owner.m_itemViews.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // convertView is ignored and the stored view for that position is returned as it is, so
        // each cell keeps its own view and state.
        return this.owner.m_itemViews.get(position);
    }
}
