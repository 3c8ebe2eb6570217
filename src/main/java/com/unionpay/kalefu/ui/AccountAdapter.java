/*
 * Builds the rows of a ListAccount from its accountItems: each row shows a label, an editable
 * value and a logo that ListBalance picks from the item's type. Each row is wrapped in a
 * SwipeDeleteView and recorded in the list's holders by position. When the value field is left
 * editable and an onBlurCommand is set, AmountFocusListener reports changed values.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.R;

final class AccountAdapter extends BaseAdapter {

  final ListAccount account;

  AccountAdapter(final ListAccount listAccount) {
    account = listAccount;
  }

  @Override
  public final int getCount() {
    return account.accountItems.size();
  }

  @Override
  public final Object getItem(final int position) {
    return null;
  }

  @Override
  public final long getItemId(final int position) {
    return 0;
  }

  @Override
  public final View getView(final int position, final View view, final ViewGroup viewGroup) {

    // Each call builds a fresh holder and layout; the recycled view passed in is ignored.
    final AccountViewHolder holder = new AccountViewHolder(account, (byte) 0);
    View layoutView = account.inflater.inflate(R.layout.hp_list_item_default, null);
    holder.labelView = (TextView) layoutView.findViewById(R.id.leftText);
    holder.valueEdit = (EditText) layoutView.findViewById(R.id.rightText2);
    holder.iconView = (ImageView) layoutView.findViewById(R.id.leftImage);

    // Odd positions get the second background, so rows 1, 3, 5 and so on are striped.
    if (position % 2 == 1) {
      layoutView.findViewById(R.id.rlBg).setBackgroundResource(
          R.drawable.list_bg_two);
    }
    holder.valueEdit.setText(account.accountItems.get(position).value);
    holder.labelView.setText(account.accountItems.get(position).label);
    holder.iconView.setImageResource(ListBalance.
            getLogoResId(account.accountItems.get(position).type));

    // An enabled value of 0 locks the field; any other value leaves it editable.
    if (account.enabled.doubleValue() == 0) {
      holder.valueEdit.setEnabled(false);
    } else if (account.onBlurCommand != null) {
      holder.valueEdit.setOnFocusChangeListener(new AmountFocusListener(this, holder,
              position));
    }

    // The last argument is true only when enabled is exactly 1; for a value of 2 it is false.
    final SwipeDeleteView layout =
        new SwipeDeleteView(account.getContext(), position, account, layoutView,
            holder.labelView, holder.valueEdit, account.accountItems, account.adapter,
            account.editing, holder.iconView, account.enabled.doubleValue() - 1.0 == 0);
    account.holders.put(position, layout);
    return layout;
  }
}
