/*
 * Date-and-time query field: a text view from the ufeetime layout whose clicks go to a
 * TimeDataPickerTypeClickListener given this view. showPickerDialog builds a dialog of numeric
 * wheels for any mix of year, month, day, hour and minute, seeded from the current time. Its
 * listeners re-range the day wheel when the year or month changes. A confirm listener receives the
 * wheels and a picker type. getProperty reads the shown text back without its separators.
 */
package com.unionpay.kalefu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.datapicker.NumericWheelAdapter;
import com.unionpay.kalefu.datapicker.WheelView;

import script.engine.core.data.DataRecord;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义HPTimeData控件
 *
 * @hide
 */
public class HPTimeData extends LinearLayout implements Bindable{

    /**
     * The year wheel spans startYear to endYear inclusive, and its index is the year minus
     * startYear.
     */
    static int startYear = 1990;
    static int endYear = 2100;
    
    // 自定义控件参数
    int mode,yearWidth=17,monthWidth=11,dayWidth=8;
    
    // 布局文件
    LayoutInflater inflater;
    
    TextView timeView;
    
    Dialog dialog;
    String timeText; 
    
    Context context;
    
    
    public HPTimeData(Context context, AttributeSet attrs, int tag) {
		super(context, attrs);
		
		// 参数初始化
		this.context = context;
		this.mode  = tag;
		
		// 界面初始化
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater = LayoutInflater.from(context);      	
      	// Inflated into this layout, so queryTime is one of its children.
      	inflater.inflate(R.layout.ufeetime, this);
      	this.timeView = (TextView) this.findViewById(R.id.queryTime);
        this.timeView.setOnClickListener(new TimeDataPickerTypeClickListener(this)); 
        
    }

    /**
     * 弹出日期时间选择对话框，各开关决定对应滚轮是否显示
     */
    final void showPickerDialog(boolean showYear, boolean showMonth, boolean showDay,
            boolean showHour, boolean showMinute, int pickerType) {
        // 各滚轮按权重分配对话框宽度
        int totalWidth = 0;
        // Dialog content is sized to 80% of the screen width, for example 864 px on a 1080 px
        // screen.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        // Only shown wheels count toward the total, so at least one flag must be true: with all
        // false, totalWidth stays 0 and the width divisions below throw ArithmeticException.
        if (showYear) {
            totalWidth += yearWidth;
        }
        if (showMonth) {
            totalWidth += monthWidth;
        }
        // The day wheel is weighted with monthWidth, the same as the month wheel.
        if (showDay) {
            totalWidth += monthWidth;
        }
        if (showHour) {
            totalWidth += dayWidth;
        }
        if (showMinute) {
            totalWidth += dayWidth;
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, which matches the index into the 1-to-12 month wheel: index
        // 2 shows month 3.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // 大月与小月
        List<String> bigMonths = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
        List<String> smallMonths = Arrays.asList("4", "6", "9", "11");

        View pickerView = inflater.inflate(R.layout.time_layout, null);

        WheelView yearWheel = (WheelView) pickerView.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        yearWheel.setCyclic(true);
        yearWheel.setLabel("年");
        yearWheel.setCurrentItem(year - startYear);
        // Weighted share with integer division: with all five wheels the total is 17+11+11+8+8 =
        // 55, so at 864 px the year wheel gets 17*864/55 = 267 px, month and day get 172 each, and
        // hour and minute get 125 each.
        yearWheel.getLayoutParams().width = yearWidth * dialogWidth / totalWidth;
        // Hidden wheels keep their computed width but take no space once GONE.
        if (!showYear) {
            yearWheel.setVisibility(View.GONE);
        }

        WheelView monthWheel = (WheelView) pickerView.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic(true);
        monthWheel.setLabel("月");
        monthWheel.setCurrentItem(month);
        monthWheel.getLayoutParams().width = monthWidth * dialogWidth / totalWidth;
        if (!showMonth) {
            monthWheel.setVisibility(View.GONE);
        }

        WheelView dayWheel = (WheelView) pickerView.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        // 根据当前月份及闰年确定天数
        if (bigMonths.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (smallMonths.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
        } else {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
        }
        dayWheel.setLabel("日");
        // Days are 1-based, so day d sits at index d-1.
        dayWheel.setCurrentItem(day - 1);
        dayWheel.getLayoutParams().width = monthWidth * dialogWidth / totalWidth;
        if (!showDay) {
            dayWheel.setVisibility(View.GONE);
        }

        WheelView hourWheel = (WheelView) pickerView.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setCyclic(true);
        hourWheel.setCurrentItem(hour);
        hourWheel.getLayoutParams().width = dayWidth * dialogWidth / totalWidth;
        if (!showHour) {
            hourWheel.setVisibility(View.GONE);
        }

        WheelView minuteWheel = (WheelView) pickerView.findViewById(R.id.mins);
        // Minutes are shown with two digits, so 5 appears as "05".
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        minuteWheel.setCurrentItem(minute);
        minuteWheel.getLayoutParams().width = dialogWidth * dayWidth / totalWidth;
        if (!showMinute) {
            minuteWheel.setVisibility(View.GONE);
        }

        // 年份或月份变化时更新天数
        YearChangedDayRangeListener yearListener = new YearChangedDayRangeListener(this, bigMonths, monthWheel, dayWheel, smallMonths);
        MonthChangedDayRangeListener monthListener = new MonthChangedDayRangeListener(this, bigMonths, dayWheel, smallMonths, yearWheel);
        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);

        // 18 sp is converted to pixels for the current density, then truncated to int.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F,
                getResources().getDisplayMetrics());
        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;

        Button okButton = (Button) pickerView.findViewById(R.id.btn_datetime_sure);
        Button cancelButton = (Button) pickerView.findViewById(R.id.btn_datetime_cancel);
        // The confirm listener gets pickerType and every wheel, hidden or not.
        okButton.setOnClickListener(new DateTimeConfirmListener(this, pickerType, yearWheel, monthWheel,
                dayWheel, hourWheel, minuteWheel));
        cancelButton.setOnClickListener(new CancelDialogListener(this));

        TextView title = new TextView(context);
        title.setText("请选择日期与时间");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        // Kept in the dialog field, so it outlives this method.
        dialog = new AlertDialog.Builder(context).setCustomTitle(title).setView(pickerView).create();
        dialog.show();
    }

    @Override
    public final Object getProperty(String propName) {
    	// 返回去掉分隔符的时间文本
    	return timeView.getText().toString().replace("-", "").replace(" ", "").replace(":", "");
    }

    @Override
    public final void setItems(DataRecord items) {
    	// HPTimeData不支持setItems属性
    }

    @Override
    public final boolean setProperty(String propName, Object pvalue) {
    	// HPTimeData不支持setProperty属性
		return false;
    }
    
    /**
     * 使用字符串设置查询时间
     * 
     * @param timeStr
     */
    public final void setTimeHint(String timeStr){
    	// Sets only the hint, leaving the text that getProperty reads unchanged.
    	timeView.setHint(timeStr);
    }

   
}
