/*
 * Compares dates by calendar day in the default time zone, encoding each day as one integer so
 * that a plain >= decides.
 */
package com.unionpay.kalefu.datapicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期比较工具（按日比较，不计时分秒）
 */
public final class DateHelper {

    private DateHelper() {
    }

    /**
     * candidate 是否已到达或超过 limit 所在的那一天，即已不在可选范围内
     */
    public static boolean exceeds(Date candidate, Date limit) {
        return dayOf(candidate) >= dayOf(limit);
    }

    private static int dayOf(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The month is 0-based and days stay below 100, so 2024-03-05 encodes as 20240205, and the
        // encodings sort in the same order as the days.
        return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }
}
