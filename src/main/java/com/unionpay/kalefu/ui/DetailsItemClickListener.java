/*
 * Receives item clicks from a ListDetails and takes no action; row behavior comes from the views
 * that DetailsAdapter builds.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.AdapterView;

final class DetailsItemClickListener implements AdapterView.OnItemClickListener {

  final ListDetails details;

  DetailsItemClickListener(final ListDetails listDetails) {
    details = listDetails;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
      final long id) {

  }
}
