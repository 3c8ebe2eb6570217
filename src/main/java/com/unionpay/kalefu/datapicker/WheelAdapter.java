package com.unionpay.kalefu.datapicker;

/**
 * 滚轮数据源：WheelView 按序号取每一项的文字
 */
public interface WheelAdapter {

    /** 项数 */
    int getItemsCount();

    /** 第 index 项的文字，越界时为 null */
    String getItem(int index);
}
