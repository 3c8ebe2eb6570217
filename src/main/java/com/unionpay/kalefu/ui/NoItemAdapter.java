/*
 * Fills a ListBills with a single placeholder row for the empty case, built with the list's
 * inflater.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;

final class NoItemAdapter extends BaseAdapter {
    final ListBills bills;

  NoItemAdapter(final ListBills listBills) {
    bills = listBills;
  }

  @Override
  public final int getCount() {
    return 1;
  }

  @Override
  public final Object getItem(final int arg0) {
    return null;
  }

  @Override
  public final long getItemId(final int arg0) {
    return 0;
  }

  @Override
  public final View getView(final int arg0, final View convertView, final ViewGroup arg2) {

    // The row is inflated fresh on each call, and convertView is ignored.
    View view = bills.inflater.inflate(R.layout.hp_list_no_item, null);

    final LinearLayout l = (LinearLayout) view.findViewById(R.id.llNoItem);
    final ViewGroup.LayoutParams params = l.getLayoutParams();
    final int titleHeight =
        bills.getResources().getDimensionPixelSize(R.dimen.title_height);
    // The inner layout is sized to the screen height minus the title bar, e.g. 1920 minus 96
    // pixels gives 1824; the LayoutParams object is changed in place.
    params.height = MainMenu.screenHeight - titleHeight;
    return view;
  }
}
