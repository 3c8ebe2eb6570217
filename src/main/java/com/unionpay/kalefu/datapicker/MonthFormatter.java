/*
 * Pads one-digit months with a zero; 12 stays "12".
 */
package com.unionpay.kalefu.datapicker;

/**
 * 月份显示为两位数字，例如 3 为 "03"。
 */
final class MonthFormatter {

    static String format(int month) {
        return (month < 10 ? "0" : "") + month;
    }
}
