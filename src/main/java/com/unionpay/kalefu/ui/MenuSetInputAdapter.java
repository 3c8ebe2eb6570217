package com.unionpay.kalefu.ui;

import android.widget.ArrayAdapter;

/**
 * One text row per menu entry of the owner's menuItems.
 */
final class MenuSetInputAdapter extends ArrayAdapter<String> {
    final ListMenuSetInput owner;

    private MenuSetInputAdapter(ListMenuSetInput owner) {
        super(owner.getContext(), android.R.layout.simple_list_item_1, owner.menuItems);
        this.owner = owner;
    }

    /**
     * The byte parameter is ignored; it only gives the private constructor a package-visible
     * entry.
     */
    MenuSetInputAdapter(ListMenuSetInput owner, byte unused) {
        this(owner);
    }
}
