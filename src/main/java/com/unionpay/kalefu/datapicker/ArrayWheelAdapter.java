/*
 * Returns null for an index outside 0..length-1 instead of throwing, as WheelAdapter requires. An
 * empty array gives a count of zero.
 */
package com.unionpay.kalefu.datapicker;

/**
 * 文字滚轮数据源：固定的字符串数组（省、市、区）
 */
public class ArrayWheelAdapter implements WheelAdapter {

    private final String[] items;

    public ArrayWheelAdapter(String[] items, byte unused) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }
}
