package com.unionpay.kalefu.ui.stacklist;

import android.view.View;
import android.view.ViewGroup;

/**
 * 分组列表的数据源：每行所属分组的编号与分组标题视图。同一分组的行须相邻。
 */
public interface StickyHeaderAdapter {

    /** 第 position 行所属分组的编号 */
    long getHeaderId(int position);

    /** 第 position 行所属分组的标题视图，convertView 可复用 */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
