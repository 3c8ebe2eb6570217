/*
 * Shows each string of styles as a platform single-line text row, in array order.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One text row per recharge type.
 */
final class GameStyleAdapter extends ArrayAdapter<String> {
    final ListGameStyle owner;

    GameStyleAdapter(ListGameStyle owner, Context context, String[] styles) {
        super(context, android.R.layout.simple_list_item_1, styles);
        this.owner = owner;
    }
}
