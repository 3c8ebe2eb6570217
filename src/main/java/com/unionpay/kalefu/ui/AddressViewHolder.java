package com.unionpay.kalefu.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one address row and the adapter that built it.
 */
final class AddressViewHolder {

  TextView nameView;
  TextView addressView;
  TextView postView;
  CheckBox checkBox;
  ImageView editIcon;

  final AddressAdapter adapter;

  private AddressViewHolder(final AddressAdapter addressAdapter) {
    adapter = addressAdapter;
  }

  // Overload that lets callers outside this class reach the private constructor.
  AddressViewHolder(final AddressAdapter addressAdapter, final byte unusedFlag) {
    this(addressAdapter);
  }
}
