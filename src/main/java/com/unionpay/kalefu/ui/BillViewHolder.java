package com.unionpay.kalefu.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one bill row and the adapter that built it.
 */
final class BillViewHolder {

  TextView titleView;
  ImageView locateIcon;
  TextView subtitleView;

  final BillAdapter adapter;

  private BillViewHolder(final BillAdapter billAdapter) {
    adapter = billAdapter;
  }

  // Overload that lets callers outside this class reach the private constructor.
  BillViewHolder(final BillAdapter billAdapter, final byte unusedFlag) {
    this(billAdapter);
  }
}
