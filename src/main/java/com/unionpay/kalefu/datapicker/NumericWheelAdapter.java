/*
 * Maps index i to min + i and has no state beyond its three fields.
 */
package com.unionpay.kalefu.datapicker;

/**
 * 数字滚轮数据源：依次为 min 到 max，可按格式（如 "%02d"）显示
 */
public class NumericWheelAdapter implements WheelAdapter {

    final int min;
    final int max;
    private final String format;

    public NumericWheelAdapter(int min, int max) {
        this(min, max, null);
    }

    public NumericWheelAdapter(int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: min 1 and max 12 give 12 items.
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = min + index;
        // With "%02d", index 0 of the range 0..59 shows "00"; without a format, the value is shown
        // as plain digits.
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
