package com.unionpay.kalefu.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one result row; a row uses only the parts its type needs.
 */
final class ResultViewHolder {
    /**
     * Every view field is null until the owner's row code assigns it; only owner is set here.
     */
    TextView firstMsg;
    TextView secondMsg;
    TextView special;
    ImageView middleLine;
    ImageView stateIcon;
    AutoOpenText longMsg;
    LinearLayout layoutResult;

    final ListResult owner;

    ResultViewHolder(ListResult owner) {
        this.owner = owner;
    }
}
