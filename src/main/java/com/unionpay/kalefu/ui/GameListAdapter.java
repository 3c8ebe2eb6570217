package com.unionpay.kalefu.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One text row per game name; no names (an empty first load) gives no rows.
 */
final class GameListAdapter extends ArrayAdapter<String> {
    final ListGames owner;

    GameListAdapter(ListGames owner, Context context, String[] names) {
        // ArrayAdapter wraps the array as a list, so null is swapped for an empty array.
        super(context, android.R.layout.simple_list_item_1, names != null ? names : new String[0]);
        this.owner = owner;
    }
}
