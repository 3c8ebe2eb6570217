/*
 * A date bar with previous-day, date and next-day controls, each handled by its own listener
 * class, which is given this view and the context. The date arrives as "defaultDate" through
 * setProperty("items"), or as a "date" Intent extra through updateFromIntent, which also fires the
 * owning page's event with the new date. Either path then calls updateDayColors. That method greys
 * the previous button on today's day, or the next button on the last day allowed by
 * CalendarView.maxRows.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.datapicker.CalendarView;
import script.engine.core.data.DataRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TrainListDate extends LinearLayout implements Bindable{
    Button lastDayButton = null;
    TextView dateButton = null;
    Button nextDayButton = null;
    
    public TrainListDate(Context context, AttributeSet attrs) {
         super(context, attrs);
         LayoutInflater inflater = LayoutInflater.from(context);
         inflater.inflate(R.layout.train_list_date, this);
         lastDayButton = (Button)findViewById(R.id.btnLastDay);
         dateButton = (TextView)findViewById(R.id.btnDate);
         nextDayButton = (Button)findViewById(R.id.btnNextDay);
         
         TrainListPrevDateListener clickListener = new TrainListPrevDateListener(this, context);
         lastDayButton.setOnClickListener(clickListener);
         
         TrainListNextDateListener nextDateListener = new TrainListNextDateListener(this, context);
         nextDayButton.setOnClickListener(nextDateListener);

         TrainListCalendarListener dateListener = new TrainListCalendarListener(this, context);
         dateButton.setOnClickListener(dateListener);
    }
    
    /**
     * Compares only the day-of-month fields, not month or year. Example with maxRows 30: a date 29
     * days after today greys next and leaves previous as it was, while a date in between sets both
     * buttons to dark grey.
     */
    private void updateDayColors(String date){
        Calendar begin = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            // A date that fails to parse is only logged, and begin stays at today, so the previous
            // button is greyed.
            begin.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }     
        
        if(end.get(Calendar.DAY_OF_MONTH) == begin.get(Calendar.DAY_OF_MONTH)){
            lastDayButton.setTextColor(Color.parseColor("#CFCDC9"));
        } else {
            nextDayButton.setTextColor(Color.parseColor("#525252"));
            end.add(Calendar.DAY_OF_MONTH, CalendarView.maxRows - 1);
            if(end.get(Calendar.DAY_OF_MONTH) == begin.get(Calendar.DAY_OF_MONTH)){
                nextDayButton.setTextColor(Color.parseColor("#CFCDC9"));
            } else {
                lastDayButton.setTextColor(Color.parseColor("#525252"));
            }
        }
    }

    public final void updateFromIntent(Intent intent){

        if (intent != null && intent.getStringExtra("date") != null) {

            String date = intent.getStringExtra("date");
            String dateText = "";
            if(date != null){
                // Keeps the first ten characters, the yyyy-MM-dd part. The full extra still goes
                // to updateDayColors, whose parse ignores trailing text.
                dateText = date.substring(0, 10);
                
                ((TextView) ClientEngine.getInstance().getCurrentPage().getPageView().findViewById(R.id.btnDate)).setText(dateText);
                // Looks up the page that owns this view and fires its event with the yyyy-MM-dd
                // text.
                ClientEngine.getInstance().findPageByView(this).fireEvent(dateText);
            }
            updateDayColors(date);
        
        }
    }
    
    @Override
    public final void setItems(DataRecord dr) {}

    @Override
    public final boolean setProperty(String propName, Object newProp) {
        
        // Expects a DataRecord holding "defaultDate" in "yyyy-MM-dd"; setProperty returns false even
        // after handling it.
        if(propName.equals("items")){
            // newProp must be a DataRecord, and defaultDate must parse as yyyy-MM-dd for the
            // button colours to follow it.
            DataRecord nextAction = (DataRecord) newProp;
            String defaultDate = (String) nextAction.getData("defaultDate");
            dateButton.setText(defaultDate);
            updateDayColors(defaultDate);
        }

        return false;
    }
    
    @Override
    public final Object getProperty(String propName) {        
        // Exposes no properties and always returns null.
        return null;
    }
}
