/*
 * Draws a grouped list and pins the first visible row's group title at the top. setAdapter wraps a
 * StickyHeaderAdapter in a SectionRowAdapter and keeps it for group lookups, and dispatchDraw
 * repaints the pinned title over the rows on every frame. The letter map is not rebuilt by itself:
 * call buildHeaderPositions after the adapter is set and after each data change.
 */
package com.unionpay.kalefu.ui.stacklist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 带分组标题的列表：每组第一行上方显示组标题，顶部固定显示当前首行所在组的标题；
 * 记录每个组标题字母对应的第一行，供侧边字母条跳转。
 */
public class StickyListHeadersListView extends ListView {
    private StickyHeaderAdapter headerAdapter;
    private final Map<Character, Integer> headerPositions = new HashMap<Character, Integer>();
    private View stickyHeader;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyHeaderAdapter) {
            headerAdapter = (StickyHeaderAdapter) adapter;
            adapter = new SectionRowAdapter(adapter, headerAdapter);
        } else {
            headerAdapter = null;
        }
        // The next frame must ask the new adapter for a fresh title view rather than get the old
        // adapter's view back as convertView.
        stickyHeader = null;
        super.setAdapter(adapter);
    }

    /** 组标题字母到该组第一行位置的对应 */
    public Map<Character, Integer> getHeaderPositions() {
        return headerPositions;
    }

    /** 按当前数据重建组标题字母到第一行位置的对应 */
    public void buildHeaderPositions() {
        headerPositions.clear();
        if (headerAdapter == null) {
            return;
        }
        // Walks from the last row down, so for a repeated id the first row is written last and
        // wins. For example, ids A, A, B at rows 0 to 2 give A→0 and B→2.
        for (int i = getAdapter().getCount() - 1; i >= 0; i--) {
            headerPositions.put((char) headerAdapter.getHeaderId(i), i);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerAdapter == null || getChildCount() == 0) {
            return;
        }
        // 顶部固定显示首个可见行所在组的标题
        stickyHeader = headerAdapter.getHeaderView(getFirstVisiblePosition(), stickyHeader, this);
        if (stickyHeader.getLayoutParams() == null) {
            stickyHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        stickyHeader.setVisibility(View.VISIBLE);
        // Exact list width and unspecified height let the title take its natural height before it
        // is laid out at the top edge.
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, getWidth(), stickyHeader.getMeasuredHeight());
        stickyHeader.draw(canvas);
    }
}
