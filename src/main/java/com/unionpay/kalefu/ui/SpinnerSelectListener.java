/*
 * Forwards each spinner choice, as its index, to the view the current page finds for
 * R.id.slPayType; clearing the selection does nothing.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

  final DetailsAdapter adapter;

  SpinnerSelectListener(final DetailsAdapter detailsAdapter) {
    adapter = detailsAdapter;
  }

  @Override
  public final void onItemSelected(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    // The view is looked up on whatever page is current at selection time, not on the page that
    // built the row.
    ClientEngine.getInstance().getCurrentPage()
        .getViewByResource(R.id.slPayType).notifySelectedChanged(position);
  }

  @Override
  public final void onNothingSelected(final AdapterView<?> parent) {

  }
}
