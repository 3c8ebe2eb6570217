/*
 * Reports an edited amount through ClientEngine when its field loses focus and the text has
 * changed.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;

final class AmountFocusListener implements View.OnFocusChangeListener {

  final AccountAdapter adapter;
  final AccountViewHolder holder;
  final int position;

  AmountFocusListener(final AccountAdapter accountAdapter, final AccountViewHolder holder2,
      final int pos) {
    adapter = accountAdapter;
    holder = holder2;
    position = pos;
  }

  @Override
  public final void onFocusChange(final View view, final boolean focus) {
    // Gaining focus saves the text in the list-wide defaultAmount. On blur, an unchanged "100"
    // sends nothing, while "120" invokes onBlurCommand with the account id at this position and
    // "120".
    if (focus) {
      adapter.account.defaultAmount = holder.valueEdit.getText().toString();
    } else {
      String value = holder.valueEdit.getText().toString();
      if (value != null && !value.equals(adapter.account.defaultAmount)) {
        ClientEngine.getInstance().invokeWithArgs(
                adapter.account.onBlurCommand, new Object[] {adapter.account.accountIds.get(position),
                    value});
      }
    }
  }
}
