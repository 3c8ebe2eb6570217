/*
 * Shows a travel date and weekday, starting with today's, and taps on the view are handled by
 * TrainDatePickListener. A bound "items" record supplies startDate as yyyyMMdd, which is shown as
 * yyyy-MM-dd. It also supplies daysLimited, which is written to the static CalendarView.maxRows.
 * updateFromIntent takes a chosen date back from a "date" Intent extra, and getProperty returns
 * the date currently shown.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.datapicker.CalendarView;
import script.engine.core.data.DataRecord;

import java.text.SimpleDateFormat;

public class TrainDate extends LinearLayout implements Bindable{

    private TextView dateView = null;
    private TextView weekView = null;
    /**
     * Raw startDate from the last bound record; it is null if that record had none.
     */
    private String dateStr = "";
    public TrainDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.train_date, this);
        dateView = (TextView)findViewById(R.id.tvDate);
        weekView = (TextView)findViewById(R.id.tvWeek);
        
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the default locale and time zone, so the weekday name below comes out in the
        // device's language.
        String date = sDateFormat.format(new java.util.Date());
        
        sDateFormat = new SimpleDateFormat("EEEE");
        String week = sDateFormat.format(new java.util.Date());
        
        dateView.setText(date);
        weekView.setText(week);
        
        OnClickListener clickListener = new TrainDatePickListener(this, context);
        setOnClickListener(clickListener);
    }
    
    @Override
    public final void setItems(DataRecord dr) {
        
        if(dr == null){
            return;
        }
        
        DataRecord items = (DataRecord)DataUtil.getRecord(dr, "items");
        
        if (items == null) {
            return;
        }
        
        // setItems and setProperty("items") both end in applyStartDate. setItems first unwraps the
        // "items" child, while setProperty passes the record straight through.
        this.applyStartDate(items);
    }
        
    @Override
    public final boolean setProperty(String propName, Object newProp) {
        boolean bRet = false;
        if(propName.compareTo("items") == 0){
            this.applyStartDate((DataRecord)newProp);
            bRet = true;
        }
        return bRet;
    }
    
    private void applyStartDate(DataRecord dr){
        if(dr != null){
            dateStr = (String)dr.getData("startDate");
            if(dateStr != null){
                // startDate needs at least eight characters. Characters 0-3, 4-5 and 6-7 become
                // year, month and day, joined with dashes.
                String temp = dateStr.substring(0, 4);
                temp += "-" + dateStr.substring(4, 6);
                temp += "-" + dateStr.substring(6, 8);
                dateView.setText(temp);
                // daysLimited is required whenever startDate is present. Its string form must be
                // an integer such as "30", because a Double's "30.0" makes parseInt throw
                // NumberFormatException.
                int maxRows = Integer.parseInt(dr.getData("daysLimited").toString());
                // The field is static, so the new limit also affects TrainListDate's next-day
                // check and any other CalendarView user.
                CalendarView.maxRows = maxRows;
            }
        }
    }
    
    @Override
    public final Object getProperty(String propName) {        
        // Rebuilds the date from fixed positions 0-3, 5-6 and 8-9 of the shown text, so that text
        // must have at least ten characters. propName is ignored.
        String date = dateView.getText().toString();
        date = date.substring(0, 4) + "-" + date.substring(5, 7) + "-" + date.substring(8, 10);
        return date;
    }
    
    public final String getDate(){
        return dateView.getText().toString();
    }
    
    public final void updateFromIntent(Intent intent){

        if (intent != null && intent.getStringExtra("date") != null) {

            String date = intent.getStringExtra("date");
            String dateText = "";
            String weekText = "";
            if(date != null){
                // The extra must start in yyyy-MM-dd form. The weekday is taken from its last two
                // characters.
                dateText = date.substring(0, 4) + "-" + date.substring(5, 7) + "-" + date.substring(8, 10);
                weekText = date.substring(date.length()-2, date.length());
                
                dateView.setText(dateText);
                weekView.setText(weekText);
            }
        
        }
    }
    
}
