/*
 * Holds the logo and name views of one bank row while the bank list adapter fills them in.
 */
package com.unionpay.kalefu.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class BankItemViewHolder {
    final HPListRefundBank owner;
    ImageView bankImage;
    TextView bankName;

    BankItemViewHolder(HPListRefundBank owner) {
        this.owner = owner;
    }
}
