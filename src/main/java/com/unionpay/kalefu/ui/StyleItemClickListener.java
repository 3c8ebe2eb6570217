package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midario.client.frame.ClientEngine;

/**
 * Reports the tapped row's position (headers not counted) to the page that owns the list.
 */
final class StyleItemClickListener implements AdapterView.OnItemClickListener {

  final ListView style;

  StyleItemClickListener(final ListView listGameStyle) {
    style = listGameStyle;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    ClientEngine.getInstance().findPageByView(style)
        .notifySelectedChanged(position - style.getHeaderViewsCount());
  }
}
