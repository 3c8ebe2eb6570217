/*
 * Shows the addresses of a ListAddress as rows with a name, address, postcode, selection checkbox
 * and edit icon. The constructor sets the list's shared inflater, and getView uses it to build a
 * fresh row on every call. Each row's checkbox is stored in the list's checkBoxes under its
 * position. Tapping the row goes to RowClickListener, and tapping the edit icon goes to
 * EditClickListener.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.R;

final class AddressAdapter extends BaseAdapter {

  final ListAddress address;

  public AddressAdapter(final ListAddress listAddress, final Context context) {
    address = listAddress;
    address.inflater = LayoutInflater.from(context);
  }

  @Override
  public final int getCount() {
    return address.addresses.size();
  }

  @Override
  public final Object getItem(final int arg0) {
    return address.addresses == null ? 0 : address.addresses.size();
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {

    final AddressViewHolder holder = new AddressViewHolder(this, (byte) 0);
    View viewLayout = address.inflater.inflate(R.layout.lvaddressitem, null);
    holder.nameView = (TextView) viewLayout.findViewById(R.id.name);
    holder.addressView = (TextView) viewLayout.findViewById(R.id.address);
    holder.postView = (TextView) viewLayout.findViewById(R.id.postr);
    holder.checkBox = (CheckBox) viewLayout.findViewById(R.id.cbSelectedOrNot);
    holder.editIcon = (ImageView) viewLayout.findViewById(R.id.ivEdit);


    // The list background depends only on the total count: exactly five addresses picks one
    // drawable, and any other count picks the other.
    if (address.addresses.size() == 5) {
        address.setBackgroundResource(R.drawable.train_buy_bg4);
    } else {
        address.setBackgroundResource(R.drawable.train_buy_bg2);
    }
    holder.nameView.setText(address.addresses.get(position).name);
    holder.addressView.setText(address.addresses.get(position).address);
    holder.postView.setText(address.addresses.get(position).postcode);
    address.checkBoxes.put(position, holder.checkBox);

    // selectedIndex is one-based: a value of 2 checks the row at position 1, and 0 checks none.
    if (address.selectedIndex - 1 == position) {
      address.checkBoxes.get(position).setChecked(true);
    }
    holder.editIcon.setOnClickListener(new EditClickListener(this, position));

    viewLayout.setOnClickListener(new RowClickListener(this, position));
    return viewLayout;
  }

}
