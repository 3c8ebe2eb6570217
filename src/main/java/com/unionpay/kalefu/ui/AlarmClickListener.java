package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;

/**
 * Reports the tapped reminder row's position to the page that owns the list.
 */
final class AlarmClickListener implements View.OnClickListener {

  final ListSettingAlarm alarms;

  final int position;

  AlarmClickListener(final ListSettingAlarm list, final int pos) {
    alarms = list;
    position = pos;
  }

  @Override
  public final void onClick(final View view) {
    // No null check here: the list view must belong to a page ClientEngine knows.
    ClientEngine.getInstance().findPageByView(alarms).notifySelectedChanged(position);
  }
}
