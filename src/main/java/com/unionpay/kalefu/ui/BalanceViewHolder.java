package com.unionpay.kalefu.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stored in a row view's tag so recycled rows skip the view lookups.
 */
final class BalanceViewHolder {

  TextView titleView;
  TextView valueView;
  TextView extraView;
  ImageView iconView;

  final BalanceAdapter adapter;

  private BalanceViewHolder(final BalanceAdapter balanceAdapter) {
    adapter = balanceAdapter;
  }

  // Overload that lets callers outside this class reach the private constructor.
  BalanceViewHolder(final BalanceAdapter balanceAdapter, final byte unusedFlag) {
    this(balanceAdapter);
  }
}
