/*
 * Opens the CalendarView activity for a train date, passing the current date as "trainDataTime"
 * with request code 3334 so its result can be told apart by that code.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.datapicker.CalendarView;

final class TrainDatePickListener
    implements View.OnClickListener
{
    final TrainDate date;
    final Context context;

    TrainDatePickListener(TrainDate paramTrainDate, Context paramContext)
    {
      this.date = paramTrainDate;
      this.context = paramContext;
    }

    @Override
    public final void onClick(View paramView)
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("trainDataTime", this.date.getDate());
      localIntent.setClass(this.context, CalendarView.class);
      // Starting from the activity reference means the chosen date comes back to that activity's
      // onActivityResult.
      ClientEngine.getInstance().getActivityRef().startActivityForResult(localIntent, 3334);
    }
  }
