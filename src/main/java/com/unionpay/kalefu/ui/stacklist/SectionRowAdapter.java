/*
 * Wraps a list adapter so that each row is a vertical LinearLayout with a section header above the
 * item view. Headers come from a StickyHeaderAdapter and are shown only where the header id
 * changes. Count, items, ids and data-set observers all go to the wrapped adapter, so its
 * notifyDataSetChanged also refreshes this list.
 */
package com.unionpay.kalefu.ui.stacklist;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 把每行包成“分组标题 + 行”：只有分组的第一行显示标题
 */
final class SectionRowAdapter extends BaseAdapter {
    final ListAdapter items;
    final StickyHeaderAdapter headers;

    SectionRowAdapter(ListAdapter items, StickyHeaderAdapter headers) {
        this.items = items;
        this.headers = headers;
    }

    /** position 是否为所在分组的第一行 */
    boolean isSectionStart(int position) {
        // Example: header ids 5, 5, 7 give section starts at positions 0 and 2 only.
        return position == 0 || headers.getHeaderId(position) != headers.getHeaderId(position - 1);
    }

    @Override
    public int getCount() {
        return items.getCount();
    }

    @Override
    public Object getItem(int position) {
        return items.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return items.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        View oldHeader = null;
        View oldItem = null;
        if (row == null) {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
        } else {
            // A recycled row holds the header at child 0 and the item at child 1. Both are
            // detached and handed back to the delegates for reuse.
            oldHeader = row.getChildAt(0);
            oldItem = row.getChildAt(1);
            row.removeAllViews();
        }
        View header = headers.getHeaderView(position, oldHeader, row);
        // Rows that do not start a section keep a GONE header, so the child order stays fixed for
        // recycling.
        header.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
        row.addView(header);
        row.addView(items.getView(position, oldItem, row));
        return row;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        items.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        items.unregisterDataSetObserver(observer);
    }
}
