/*
 * Reminder time field used by HPRemaindSet. time holds the chosen value as a digit string, and
 * refreshHint renders it into the text view, as a monthly day in MODE_DAY or as HH:mm otherwise.
 * Clicking the text goes to a RefundTimeTypeClickListener. showPickerDialog builds a dialog of
 * numeric wheels seeded from the current time and stores the wheels in fields instead of handing
 * them to its listeners, which receive only this view. appendText lets code outside the instance
 * grow the time string piece by piece.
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
 * 自定义HPTimeDataRefund控件
 *
 * @hide
 */
public class HPTimeDataRefund extends LinearLayout implements Bindable {

    /**
     * As in HPTimeData, the year wheel covers this inclusive range, and its index is the year
     * minus startYear.
     */
    static int startYear = 1990;
    static int endYear = 2100;
    
    // 时间设置方式
    static final int MODE_HOUR = 2;
    static final int MODE_DAY  = 5;
    
    // 自定义控件参数
    int mode,yearWidth=17,monthWidth=11,dayWidth=8;
    
    // 时间项
    WheelView yearWheel  = null,monthWheel= null,dayWheel= null,hourWheel= null,minuteWheel= null;
    
    // 布局文件
    LayoutInflater inflater;
    
    private TextView timeView;
    
    Dialog dialog;
    /**
     * A digit string: HHmm in hour mode, such as "0905", or the day of the month in day mode, such
     * as "07".
     */
    String time; 
    
    Context context;
    
    
    public HPTimeDataRefund(Context context, AttributeSet attrs, int tag) {
        
		super(context, attrs);
		
		// 参数初始化
		this.context = context;
		this.mode  = tag;
		
		// 界面初始化
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater = LayoutInflater.from(context);      	
      	inflater.inflate(R.layout.ufeetime, this);
      	this.timeView = (TextView) this.findViewById(R.id.queryTime);
        this.timeView.setOnClickListener(new RefundTimeTypeClickListener(this)); 
        
    }

    /**
     * 弹出日期时间选择对话框，各开关决定对应滚轮是否显示
     */
    final void showPickerDialog(boolean showYear, boolean showMonth, boolean showDay,
            boolean showHour, boolean showMinute) {
        // 各滚轮按权重分配对话框宽度
        int totalWidth = 0;
        // 80% of the screen width, shared among the shown wheels by weight.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        // At least one flag must be true; otherwise totalWidth is 0 and the width divisions throw
        // ArithmeticException.
        if (showYear) {
            totalWidth += yearWidth;
        }
        if (showMonth) {
            totalWidth += monthWidth;
        }
        // The day wheel carries monthWidth's weight, like the month wheel.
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
        // The 0-based month is used directly as the month wheel's index, and plus one to pick the
        // day range.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // 大月与小月
        List<String> bigMonths = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
        List<String> smallMonths = Arrays.asList("4", "6", "9", "11");

        TextView title = new TextView(context);
        title.setText("请选择日期与时间");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);

        View pickerView = inflater.inflate(R.layout.time_layout, null);

        yearWheel = (WheelView) pickerView.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        yearWheel.setCyclic(true);
        yearWheel.setLabel("年");
        yearWheel.setCurrentItem(year - startYear);
        // Integer share of dialogWidth: with only hour and minute shown the total is 16, so at 864
        // px each gets 8*864/16 = 432 px.
        yearWheel.getLayoutParams().width = yearWidth * dialogWidth / totalWidth;
        if (!showYear) {
            yearWheel.setVisibility(View.GONE);
        }

        monthWheel = (WheelView) pickerView.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic(true);
        monthWheel.setLabel("月");
        monthWheel.setCurrentItem(month);
        monthWheel.getLayoutParams().width = monthWidth * dialogWidth / totalWidth;
        if (!showMonth) {
            monthWheel.setVisibility(View.GONE);
        }

        dayWheel = (WheelView) pickerView.findViewById(R.id.day);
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
        // Day d sits at index d-1.
        dayWheel.setCurrentItem(day - 1);
        dayWheel.getLayoutParams().width = monthWidth * dialogWidth / totalWidth;
        if (!showDay) {
            dayWheel.setVisibility(View.GONE);
        }

        hourWheel = (WheelView) pickerView.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setCyclic(true);
        hourWheel.setCurrentItem(hour);
        hourWheel.getLayoutParams().width = dayWidth * dialogWidth / totalWidth;
        if (!showHour) {
            hourWheel.setVisibility(View.GONE);
        }

        minuteWheel = (WheelView) pickerView.findViewById(R.id.mins);
        // Minutes are padded to two digits.
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        minuteWheel.setCurrentItem(minute);
        minuteWheel.getLayoutParams().width = dialogWidth * dayWidth / totalWidth;
        if (!showMinute) {
            minuteWheel.setVisibility(View.GONE);
        }

        // 年份或月份变化时更新天数
        RefundYearChangedDayRangeListener yearListener = new RefundYearChangedDayRangeListener(this, bigMonths, smallMonths);
        RefundMonthChangedDayRangeListener monthListener = new RefundMonthChangedDayRangeListener(this, bigMonths, smallMonths);
        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);

        // 16 sp is converted to pixels for the current density, then truncated.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0F,
                getResources().getDisplayMetrics());
        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;

        Button okButton = (Button) pickerView.findViewById(R.id.btn_datetime_sure);
        Button cancelButton = (Button) pickerView.findViewById(R.id.btn_datetime_cancel);
        okButton.setOnClickListener(new RefundTimeConfirmListener(this));
        cancelButton.setOnClickListener(new RefundCancelListener(this));

        // Uses the title built earlier and stores the dialog in a field.
        dialog = new AlertDialog.Builder(context).setCustomTitle(title).setView(pickerView).create();
        dialog.show();
    }

    @Override
    public final Object getProperty(String propName) {
    	// Returns the raw time string for any property name.
    	return time;
    }

	public final String getTime() {
		return time;
	}

    @Override
    public final void setItems(DataRecord items) {
    	// HPTimeDataRefund不支持setItems属性
    }

    @Override
    public final boolean setProperty(String propName, Object pvalue) {
    	// HPTimeDataRefund不支持setProperty属性
		return false;
    }
    
    /**
     * 在已选时间文本后追加一段
     */
    static void appendText(HPTimeDataRefund refund, String text) {
        // Plain concatenation, so "09" then "05" gives "0905"; if time is null, the result starts
        // with "null".
        refund.time = refund.time + text;
    }

    /**
     * 刷新提示文本
     */
    public final void refreshHint() {
    	// Assumes time is set: day mode inserts it as is, while hour mode needs at least two
    	// characters to split, so "0905" shows 09:05.
    	if (mode == MODE_DAY) {
    		timeView.setText("提醒日期: " + " 每月" + time + "日");
    	} else {
    		timeView.setText("提醒时间: "+ " " + time.substring(0,2) + ":" + time.substring(2));
    	}
    }
    
	/**
	 * @param time the time to set
	 */
	public final void setTime(String time) {
		// Stores the value, then refreshes, so the text view shows the new time at once.
		this.time = time;
		this.refreshHint();
	}
   
}
