/*
 * Shows a card summary of up to four rows from the given vector. The constructor fills the
 * ListBalance's fields array with row titles and sets a parallel icon array, so it must run before
 * any getView. Positions 0 to 3 index titles, icons and vector values alike. Recycled rows reuse a
 * BalanceViewHolder stored as the view's tag.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.R;

import java.util.Vector;

final class BalanceAdapter extends BaseAdapter {

  private LayoutInflater inflater = null;

  private Vector<Object> values = null;

  private int[] iconIds = null;

  final ListBalance balance;

  public BalanceAdapter(final ListBalance listBalance, final Context context,
      final Vector vector) {
    balance = listBalance;
    inflater = LayoutInflater.from(context);
    values = vector;

    // Position 0 uses the list's own logoId; positions 1 to 3 use fixed icons that pair with the
    // card number, card type and balance titles below.
    iconIds =
        new int[] {balance.logoId, R.drawable.zh, R.drawable.type, R.drawable.money};
    // The first title is the first vector value itself, so row 0 shows it as its title and leaves
    // its value text empty.
    balance.fields[0] = values.get(0).toString();
    balance.fields[1] = balance.getResources().getString(R.string.card_no);
    balance.fields[2] = balance.getResources().getString(R.string.card_type);
    balance.fields[3] = balance.getResources().getString(R.string.balance);
  }

  @Override
  public final int getCount() {
    return values.size();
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
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    BalanceViewHolder holder = null;
    View viewLayout;

    // A holder is inflated and tagged only for new rows; a recycled convertView supplies its
    // holder through getTag.
    if (convertView == null) {
      viewLayout = inflater.inflate(R.layout.hp_list_item_balance, null);
      holder = new BalanceViewHolder(this, (byte) 0);
      holder.titleView = (TextView) viewLayout.findViewById(R.id.leftText);
      holder.extraView = (TextView) viewLayout.findViewById(R.id.rightText1);
      holder.valueView = (TextView) viewLayout.findViewById(R.id.rightText2);
      holder.iconView = (ImageView) viewLayout.findViewById(R.id.leftImage);

      viewLayout.setTag(holder);
    } else {
      viewLayout = convertView;
      holder = (BalanceViewHolder) convertView.getTag();
    }

    holder.titleView.setText(balance.fields[position]);
    if (position == 0) {
      holder.valueView.setText("");
    } else {
      holder.valueView.setText(values.get(position).toString());
    }
    holder.iconView.setImageResource(iconIds[position]);
    // Row 3 gets the money style on both texts. The other rows clear the extra text and reset the
    // value style, because a recycled row may still carry the money style.
    if (position == 3) {
      holder.extraView.setTextAppearance(balance.context,
          R.style.hp_text_gray_money);
            holder.valueView.setTextAppearance(balance.context, R.style.hp_text_gray_money);
    } else {
      holder.extraView.setText("");
      holder.valueView.setTextAppearance(balance.context, R.style.hp_text_normal);
    }
    return viewLayout;
  }
}
