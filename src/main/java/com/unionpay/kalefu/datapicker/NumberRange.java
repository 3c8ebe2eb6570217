package com.unionpay.kalefu.datapicker;

/**
 * 数字范围 min 到 max，由 WheelView.setRange 换上滚轮（如按月份改变天数）
 */
public class NumberRange extends NumericWheelAdapter {

    public NumberRange(int min, int max) {
        // No format, so values show as plain integers.
        super(min, max);
    }
}
