/*
 * Supplies the multi-choice passenger rows. The constructor seeds the owner's shared
 * selectedPositions map from selectedIndexes. getView checks a row when position + 1 is a key in
 * that map, and PassengerClickListener toggles keys in the same map.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Check rows of the passenger list. The indexes pushed in through "selectedindex" start out
 * selected; selectedPositions maps each selected row's 1-based index to its position.
 */
final class PassengerAdapter extends BaseAdapter {
    final ListPassenger owner;
    private final LayoutInflater inflater;

    PassengerAdapter(ListPassenger owner, Context context) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
        // With no selectedIndexes the map is left untouched. Otherwise it is cleared first, so
        // earlier picks do not linger.
        if (owner.selectedIndexes != null) {
            owner.selectedPositions.clear();
            for (int index : owner.selectedIndexes) {
                // Keys are shifted by one: index 2 is stored as key 3 with value 2, which matches
                // the position + 1 lookup in getView.
                owner.selectedPositions.put(index + 1, index);
            }
        }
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
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled, so the text and check state are set on every call, not only when a
        // row is inflated.
        if (view == null) {
            view = this.inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        Passenger passenger = this.owner.passengers.get(position);
        CheckedTextView row = (CheckedTextView) view;
        // Row text is the name, two spaces, the ID type, one space and the ID number.
        row.setText(passenger.name + "  " + passenger.idType + " " + passenger.idNumber);
        row.setChecked(this.owner.selectedPositions.containsKey(position + 1));
        return view;
    }
}
