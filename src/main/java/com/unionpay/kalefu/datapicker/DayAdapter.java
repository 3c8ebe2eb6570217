/*
 * Builds one month's grid starting from a Monday. Each cell gets its own Calendar at midnight,
 * compared in milliseconds against today's midnight to decide whether it is bookable. A click on a
 * bookable cell ends the activity with the chosen date.
 */
package com.unionpay.kalefu.datapicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历一个月的日期：六周 42 格，从该月 1 日所在周的周一起。本月中从今天起 CalendarView.maxRows
 * 天内的日期可选，点选后以 "yyyy-MM-dd 周X" 作为 date 返回并关闭日历；其余日期置灰，不响应点击。
 */
final class DayAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    private final CalendarView view;
    /** 网格第一格的日期 */
    private final Calendar first = Calendar.getInstance();
    /** 显示的月份 */
    private final int month;
    private final long today;
    private String selected = null;

    /**
     * @param start
     *            CalendarView.currentCal 或其前后一个月，只用来确定显示哪个月
     */
    DayAdapter(CalendarView view, Calendar start) {
        // The month difference between start and currentCal is applied to view.year and
        // view.month. For example, currentCal in December 2024 and start in January 2025 give
        // (1)*12 + 0 - 11 = 1.
        this.view = view;
        // 与 currentCal 相差的月数加到 CalendarView 当前显示的月份上
        int offset = (start.get(Calendar.YEAR) - view.currentCal.get(Calendar.YEAR)) * 12
                + start.get(Calendar.MONTH) - view.currentCal.get(Calendar.MONTH);
        // clear() zeroes the time fields, so every cell sits at midnight and compares directly
        // against today.
        first.clear();
        first.set(view.year, view.month, 1);
        first.add(Calendar.MONTH, offset);
        // The month is read before stepping back to Monday, because that step can move into the
        // previous month. A 1st on a Sunday (DAY_OF_WEEK 1) steps back (1+5)%7 = 6 days; a 1st on
        // a Monday (2) steps back 0.
        month = first.get(Calendar.MONTH);
        // 退到周一
        first.add(Calendar.DATE, -((first.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        today = now.getTimeInMillis();
    }

    /**
     * 标记已选日期，格式 "yyyy-MM-dd"
     */
    final void setSelectedDate(String date) {
        selected = (date != null && date.length() >= 10) ? date.substring(0, 10) : null;
    }

    @Override
    public int getCount() {
        // Six weeks cover any month, since a month spans at most six Monday-start weeks.
        return 42;
    }

    @Override
    public Object getItem(int position) {
        Calendar day = (Calendar) first.clone();
        day.add(Calendar.DATE, position);
        return day;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (convertView instanceof TextView) ? (TextView) convertView : new TextView(view);
        Calendar day = (Calendar) getItem(position);
        // This is the last bookable day: with maxRows 30 it is today plus 29 days. The
        // displayed-month check keeps the spill-over days from neighbouring months grey.
        long last = today + (CalendarView.maxRows - 1) * 86400000L;
        boolean bookable = day.get(Calendar.MONTH) == month && day.getTimeInMillis() >= today
                && day.getTimeInMillis() <= last;
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setTextColor(bookable ? Color.parseColor("#525252") : Color.parseColor("#CFCDC9"));
        // A selected day takes precedence over today's highlight.
        cell.setBackgroundColor(date.equals(selected) ? Color.parseColor("#FFB74D")
                : day.getTimeInMillis() == today ? Color.parseColor("#FFF3E0") : Color.WHITE);
        cell.setTag(day);
        // Removing the listener and clickability keeps grey cells inert even if a recycled cell
        // was bookable before.
        cell.setOnClickListener(bookable ? this : null);
        cell.setClickable(bookable);
        return cell;
    }

    @Override
    public void onClick(View cell) {
        Calendar day = (Calendar) cell.getTag();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes WEEK.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " "
                + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1];
        view.setResult(Activity.RESULT_OK, new Intent().putExtra("date", date));
        view.finish();
    }
}
