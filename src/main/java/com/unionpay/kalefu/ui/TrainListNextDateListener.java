/*
 * Moves the train list's date one day forward when allowed. It parses the date button text, adds a
 * day, and if the result is still within the bound, it updates the button, asks the page for
 * trains on the new date and recolours the two day-step buttons.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.datapicker.CalendarView;
import com.unionpay.kalefu.datapicker.DateHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

final class TrainListNextDateListener
    implements View.OnClickListener
{
    final TrainListDate listDate;
    final Context context;

    TrainListNextDateListener(TrainListDate paramTrainListDate, Context paramContext)
    {
      this.listDate = paramTrainListDate;
      this.context = paramContext;
    }

    @Override
    public final void onClick(View paramView)
    {
      Calendar localCalendar1 = Calendar.getInstance();
      try
      {
        // If the text does not parse, the calendar keeps the current time, so the step starts from
        // today.
        localCalendar1.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(this.listDate.dateButton.getText().toString()));
      }
      catch (ParseException localParseException)
      {
        localParseException.printStackTrace();
      }
      // Field 5 is Calendar.DAY_OF_MONTH; add rolls over month ends, so the 31st of a month
      // becomes the 1st of the next.
      localCalendar1.add(5, 1);
      Calendar localCalendar2 = Calendar.getInstance();
      // The upper bound is today plus CalendarView.maxRows days.
      localCalendar2.add(5, CalendarView.maxRows);
      // Only step forward while the next day is within the bookable range
      if (!DateHelper.exceeds(localCalendar1.getTime(), localCalendar2.getTime()))
      {
        this.listDate.dateButton.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.push_up_in));
        this.listDate.dateButton.setText(new SimpleDateFormat("yyyy-MM-dd").format(localCalendar1.getTime()));
        ClientEngine.getInstance().findPageByView(this.listDate).queryByDate(this.listDate.dateButton.getText().toString());
        // The extra day only looks ahead. If the day after the new date has the same day-of-month
        // as the bound, no further step exists and the next button is greyed.
        localCalendar1.add(5, 1);
        if (localCalendar1.get(5) == localCalendar2.get(5))
          this.listDate.nextDayButton.setTextColor(Color.parseColor("#CFCDC9"));
        // After any forward step there is an earlier day to go back to, so the previous button
        // gets the active colour again.
        this.listDate.lastDayButton.setTextColor(Color.parseColor("#525252"));
      }
    }
  }
