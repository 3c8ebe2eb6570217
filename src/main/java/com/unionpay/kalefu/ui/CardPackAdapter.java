/*
 * Shows each card of a ListCardPack as a swipe-deletable row with a bank logo and card number.
 * Each row's SwipeDeleteView is stored in the pack's holders by position. Every getView inflates a
 * new layout and ignores the recycled view.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.R;

final class CardPackAdapter extends BaseAdapter {
  final ListCardPack pack;

  CardPackAdapter(final ListCardPack cardPack) {
    pack = cardPack;
  }

  @Override
  public final int getCount() {
    return pack.cards.size();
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
      final CardPackViewHolder holder = new CardPackViewHolder(pack, (byte) 0);
      View viewLayout = pack.inflater.inflate(R.layout.cardpacktemplater, null);
      holder.bankImage = (ImageView) viewLayout.findViewById(R.id.bankImage);
      holder.numberView = (TextView) viewLayout.findViewById(R.id.carNumber);
      holder.bankBg = (ImageView) viewLayout.findViewById(R.id.bankBg);

      // The card's getLength value is passed on as a drawable resource id, and getData supplies
      // the displayed text.
      holder.bankImage.setImageResource(pack.cards.get(position).getLength());//银行卡logo
      holder.numberView.setText(pack.cards.get(position).getData());    //银行卡号


    // The number text is the row's main view, with null for the second control and false for the
    // final flag.
    final SwipeDeleteView layout = new SwipeDeleteView(pack.getContext(), position, pack,
        viewLayout, holder.numberView, null, pack.cards, pack.adapter, pack.editing,
        holder.bankImage, false);
    pack.holders.put(position, layout);

    return layout;
  }

}
