/*
 * Row holder that IndexListAdapter keeps in a row's tag, so reused rows skip findViewById.
 */
package com.unionpay.kalefu.ui;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView label;
    final IndexListAdapter owner;

    public TextViewHolder(IndexListAdapter indexListAdapter) {
        this.owner = indexListAdapter;
    }
}
