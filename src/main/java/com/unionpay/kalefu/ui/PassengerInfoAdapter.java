/*
 * Supplies two-line rows for the passenger summary, with the name on top and the ID number below.
 * Count, items and row data all read the owner's passengers list on each call, so changes to that
 * list show once the list redraws.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the passenger summary, read straight from the owner's passengers.
 */
final class PassengerInfoAdapter extends BaseAdapter {
    final ListTrainPassengerInfo owner;
    private final LayoutInflater inflater;

    PassengerInfoAdapter(ListTrainPassengerInfo owner, Context context) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.owner.passengers.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.owner.passengers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they are not stable when passengers are added or removed.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Only a null convertView inflates the platform two-line layout. Recycled rows are
        // refilled below with the current passenger.
        if (view == null) {
            view = this.inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PassengerInfo passenger = this.owner.passengers.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(passenger.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(passenger.idNumber);
        return view;
    }
}
