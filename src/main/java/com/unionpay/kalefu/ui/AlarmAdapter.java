/*
 * Backs the reminder list of the owning page. Count and items come straight from the owner's items
 * list. Each row is inflated fresh and filled, then handed to SwipeDeleteView together with the
 * owner's list, adapter and editing flag. A click listener on it reports the row position.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.model.AlarmItem;

/**
 * Builds reminder rows (name, then time and repeat), each wrapped in a swipe-to-delete container.
 */
final class AlarmAdapter extends BaseAdapter {
    final ListSettingAlarm owner;

    AlarmAdapter(ListSettingAlarm owner) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        return this.owner.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.owner.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        AlarmItem item = this.owner.items.get(position);
        // The view argument is never reused, so every call inflates a new row.
        View row = this.owner.inflater.inflate(R.layout.hp_list_item_bill, null);
        TextView title = (TextView) row.findViewById(R.id.tfTitle);
        // The subtitle below splits time after its second character, so "0830" shows as "08:30". A
        // time shorter than two characters makes substring throw.
        title.setText(item.name);
        ((TextView) row.findViewById(R.id.tfSubTitle)).setText(item.time.substring(0, 2) + ":" + item.time.substring(2) + " 每月" + item.repeat + "日");
        // Only odd positions get the second background. Because rows are never recycled, even rows
        // keep the layout's own background.
        if (position % 2 == 1) {
            row.findViewById(R.id.rlBg).setBackgroundResource(R.drawable.list_bg_two);
        }
        // The list and adapter are passed so that a swiped row can be removed and the list
        // refreshed.
        SwipeDeleteView alarm = new SwipeDeleteView(this.owner.getContext(), position, this.owner, row, title, null,
                this.owner.items, this.owner.adapter, this.owner.editing, null, false);
        alarm.setOnClickListener(new AlarmClickListener(this.owner, position));
        return alarm;
    }
}
