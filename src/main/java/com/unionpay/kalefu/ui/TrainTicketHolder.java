/*
 * Keeps the views of one train ticket row in fields, one per shown value, together with the
 * adapter that made it.
 */
package com.unionpay.kalefu.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one train ticket row.
 */
final class TrainTicketHolder {
    TextView goHour;
    TextView toHour;
    TextView trainType;
    TextView trainNo;
    TextView depSta;
    TextView arrSta;
    TextView fullTime;
    TextView firstSeat;
    TextView firstSeatPrice;
    TextView secondSeat;
    TextView secondSeatPrice;
    ImageView ivDepSta;
    ImageView ivArrSta;

    final TrainTicketAdapter adapter;

    private TrainTicketHolder(TrainTicketAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    TrainTicketHolder(TrainTicketAdapter adapter, byte unused) {
        this(adapter);
    }
}
