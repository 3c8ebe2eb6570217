/*
 * Holds the child views of one list row so bindView and setCheckState can reach them without
 * repeated lookups.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class RightSimpleViewHolder {
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
    ImageView checkView;
    ImageView dividerView;
    View titleBar;
    final RightSimple simple;

    private RightSimpleViewHolder(RightSimple simple) {
        super();
        this.simple = simple;
    }

    /**
     * The unused byte only separates this constructor from the private one.
     */
    RightSimpleViewHolder(RightSimple simple, byte unused) {
        this(simple);
    }
}
