/*
 * Leaves only the tapped address row's checkbox checked.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;

final class RowClickListener implements View.OnClickListener {

  final AddressAdapter adapter;
  final int position;
  RowClickListener(final AddressAdapter addressAdapter, final int pos) {
    adapter = addressAdapter;
    position = pos;
  }

  @Override
  public final void onClick(final View view) {
    // Each child's index is compared with the stored position, so among four rows, tapping
    // position 2 checks child 2 and unchecks 0, 1 and 3. Every child must be a LinearLayout that
    // holds the checkbox.
    for (int i = 0; i < adapter.address.getChildCount(); i++) {
      LinearLayout l = (LinearLayout) adapter.address.getChildAt(i);
      final CheckBox checkbox = (CheckBox) l.findViewById(R.id.cbSelectedOrNot);

      if (i == position) {
        checkbox.setChecked(true);
      } else {
          checkbox.setChecked(false);
      }
    }
  }
}
