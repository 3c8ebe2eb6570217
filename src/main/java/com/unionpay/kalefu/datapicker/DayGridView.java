/*
 * The light grey background shows through the one-pixel spacing and forms the grid lines, while
 * the columns stretch to fill the width.
 */
package com.unionpay.kalefu.datapicker;

import android.content.Context;
import android.graphics.Color;
import android.widget.GridView;

/**
 * 日历中一个月的网格，每行七天。
 */
final class DayGridView extends GridView {

    DayGridView(Context context) {
        super(context);
        setNumColumns(7);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
        setBackgroundColor(Color.LTGRAY);
    }
}
