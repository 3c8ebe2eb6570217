/*
 * Moves the train list's date one day back, but not before today. It parses the date button text,
 * subtracts a day, and if that day is still allowed it updates the button, asks the page for
 * trains on that date and recolours the day-step buttons.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

final class TrainListPrevDateListener
    implements View.OnClickListener
{
    final TrainListDate listDate;
    final Context context;

    TrainListPrevDateListener(TrainListDate paramTrainListDate, Context paramContext)
    {
      this.listDate = paramTrainListDate;
      this.context = paramContext;
    }

    @Override
    public final void onClick(View paramView)
    {
      Calendar localCalendar1 = Calendar.getInstance();
      Calendar localCalendar2 = Calendar.getInstance();
      try
      {
        localCalendar2.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(this.listDate.dateButton.getText().toString()));
      }
      catch (ParseException localParseException)
      {
        localParseException.printStackTrace();
      }
      // Field 5 is DAY_OF_MONTH; subtracting a day from the 1st gives the last day of the previous
      // month.
      localCalendar2.add(5, -1);
      // Only step back while the previous day is not before today
      if ((localCalendar2.after(localCalendar1)) || (localCalendar2.get(5) == localCalendar1.get(5)))
      {
        // The parsed date is at midnight, so today's date is never after the current time. The
        // day-of-month check is what allows a step that lands on today.
        this.listDate.dateButton.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.push_up_out));
        this.listDate.dateButton.setText(new SimpleDateFormat("yyyy-MM-dd").format(localCalendar2.getTime()));
        ClientEngine.getInstance().findPageByView(this.listDate).queryByDate(this.listDate.dateButton.getText().toString());
        // Landing on today greys the previous button, and any backward step makes the next button
        // active again.
        if (localCalendar2.get(5) == localCalendar1.get(5))
          this.listDate.lastDayButton.setTextColor(Color.parseColor("#CFCDC9"));
        this.listDate.nextDayButton.setTextColor(Color.parseColor("#525252"));
      }
    }
  }
