package com.unionpay.kalefu.ui;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one account row; the account reference is kept alongside.
 */
final class AccountViewHolder {

  TextView labelView;
  EditText valueEdit;
  ImageView iconView;
  final ListAccount account;

  private AccountViewHolder(final ListAccount listAccount) {
    account = listAccount;
  }

  // Overload that lets callers outside this class reach the private constructor.
  AccountViewHolder(final ListAccount listAccount, final byte unusedFlag) {
    this(listAccount);
  }
}
