/*
 * Holds the views found in one confirmation row, which DetailsAdapter fills and then shows or
 * hides according to the item's display mode.
 */
package com.unionpay.kalefu.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public final class DetailsViewHolder {

  TextView firstMsg;
  TextView secondMsg;
  AutoOpenText longMsg;
  TextView special;
  Spinner spinner;
  ImageView middleLine;
  LinearLayout resultLayout;

  final DetailsAdapter adapter;

  public DetailsViewHolder(final DetailsAdapter detailsAdapter) {
    adapter = detailsAdapter;
  }
}
