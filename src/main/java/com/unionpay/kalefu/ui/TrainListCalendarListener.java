/*
 * Opens CalendarView from the train list's date bar, passing the date button's current text as
 * "trainDataTime" with request code 3335. This keeps its result separate from
 * TrainDatePickListener's 3334.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.datapicker.CalendarView;

final class TrainListCalendarListener
    implements View.OnClickListener
{
    final TrainListDate listDate;
    final Context context;

    TrainListCalendarListener(TrainListDate paramTrainListDate, Context paramContext)
    {
      this.listDate = paramTrainListDate;
      this.context = paramContext;
    }

    @Override
    public final void onClick(View paramView)
    {
      Intent localIntent = new Intent();
      // getText returns a CharSequence, so the extra is stored as a CharSequence, not a String.
      localIntent.putExtra("trainDataTime", this.listDate.dateButton.getText());
      localIntent.setClass(this.context, CalendarView.class);
      ClientEngine.getInstance().getActivityRef().startActivityForResult(localIntent, 3335);
    }
  }
