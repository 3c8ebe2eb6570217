package com.unionpay.kalefu.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one card row and the list it belongs to.
 */
final class CardPackViewHolder {
    ImageView bankImage;
    TextView numberView;

    ImageView bankBg;

    final ListCardPack pack;

    private CardPackViewHolder(final ListCardPack listCardPack) {
        pack = listCardPack;
    }

    // Overload that lets callers outside this class reach the private constructor.
    CardPackViewHolder(final ListCardPack listCardPack, final byte unusedFlag) {
        this(listCardPack);
    }
}
