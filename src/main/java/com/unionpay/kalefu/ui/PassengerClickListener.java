/*
 * Toggles the tapped passenger in the owner's selectedPositions map, which PassengerAdapter reads.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Toggles the tapped passenger in the list's selection and redraws the check marks.
 */
final class PassengerClickListener implements AdapterView.OnItemClickListener {
    final ListPassenger owner;

    PassengerClickListener(ListPassenger owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // remove returns null when the key was absent, and only then is it added. Tapping position
        // 0 adds key 1, and a second tap removes it.
        if (this.owner.selectedPositions.remove(position + 1) == null) {
            this.owner.selectedPositions.put(position + 1, position);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
