/*
 * Turns the owning refund-bank list's bankList entries into list rows, each showing a bank logo
 * and a bank name.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.data.SecretPair;

final class BankListAdapter extends BaseAdapter {
    final HPListRefundBank bankList;

    BankListAdapter(HPListRefundBank refundBank) {
        super();
        this.bankList = refundBank;
    }

    @Override
    public final int getCount() {
        // The row count is read from the owner's bankList size on every call, so it follows
        // changes to that list.
        return this.bankList.bankList.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        BankItemViewHolder holder = new BankItemViewHolder(this.bankList);
        // A fresh row is inflated from banknamerefunditem on every call, with no parent attached.
        View convertView = this.bankList.inflater.inflate(R.layout.banknamerefunditem, null);
        holder.bankImage = convertView.findViewById(R.id.bankImage);
        holder.bankName = convertView.findViewById(R.id.bankName);
        // Each entry is cast to SecretPair. getData supplies the name text and getLength is used
        // as the logo's drawable resource id, so an element of another type throws
        // ClassCastException.
        holder.bankName.setText(((SecretPair) bankList.bankList.get(position)).getData());
        holder.bankImage.setImageResource(((SecretPair) bankList.bankList.get(position)).getLength());
        return convertView;
    }
}
