/*
 * Backs a ListBills with bill rows, each showing a title, a subtitle and a location icon. Each row
 * is wrapped in a SwipeDeleteView and stored in the list's holders by position. The constructor
 * replaces the list's items with an empty ArrayList, and addItems then adds to the front or the
 * back depending on the list's prepend flag.
 */
package com.unionpay.kalefu.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.R;

import java.util.ArrayList;
import java.util.List;

final class BillAdapter extends BaseAdapter {

  final ListBills bills;

  public BillAdapter(final ListBills listBills) {
    bills = listBills;
    bills.items = new ArrayList<BillItem>();
  }

  public final void addItems(final List<BillItem> items) {
    // With prepend set, new items go before the existing ones and keep their given order, e.g. [C]
    // plus [A, B] gives [A, B, C].
    if (bills.prepend) {
      bills.items.addAll(0, items);
    } else {
      bills.items.addAll(items);
    }
  }

  @Override
  public final int getCount() {
    return bills.items.size();
  }

  @Override
  public final Object getItem(final int position) {
    return null;
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(final int position, final View view, final ViewGroup viewGroup) {
    Log.e("TAG", "getView" + position);
    // Rows are always built fresh; the recycled view argument is ignored.
    final BillViewHolder holder = new BillViewHolder(this, (byte) 0);
    View viewLayout = bills.inflater.inflate(R.layout.hp_list_item_bill, null);
    holder.titleView = (TextView) viewLayout.findViewById(R.id.tfTitle);
    holder.subtitleView = (TextView) viewLayout.findViewById(R.id.tfSubTitle);
    holder.locateIcon = (ImageView) viewLayout.findViewById(R.id.ivLocate);

    if (position % 2 == 1) {
      viewLayout.findViewById(R.id.rlBg).setBackgroundResource(
          R.drawable.list_bg_two);
    }
    // A location stored as the text "null" leaves the icon unset; any other value shows the
    // location button.
    if (!bills.items.get(position).location.equals("null")) {
      holder.locateIcon.setImageResource(R.drawable.btn_location);
    }
    holder.titleView.setText(bills.items.get(position).title);
    holder.subtitleView.setText(bills.items.get(position).subtitle);
    // The listener keeps the position it was built with and reads the item at that index when
    // tapped.
    holder.locateIcon.setOnClickListener(new LocateClickListener(this, position));
    final SwipeDeleteView convertView =
        new SwipeDeleteView(bills.getContext(), position, bills, viewLayout, holder.titleView,
                holder.locateIcon, bills.items, bills.adapter, bills.editing, null, false);
    bills.holders.put(position, convertView);
    return convertView;
  }
}
