package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

import com.midario.client.frame.ClientEngine;

/**
 * Reports the tapped game style position to the page that owns the list.
 */
final class StyleItemClickListener implements AdapterView.OnItemClickListener {

  final ListGameStyle style;

  StyleItemClickListener(final ListGameStyle listGameStyle) {
    style = listGameStyle;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    ClientEngine.getInstance().findPageByView(style)
        .notifySelectedChanged(position);
  }
}
