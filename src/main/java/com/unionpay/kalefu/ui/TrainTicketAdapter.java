/*
 * Adapter that renders a ListTrainTicket's TrainTicketInfo rows with one or two seat classes.
 * addItems adds rows at the front or the back according to the ticket's prependResults flag, and
 * getView binds them through a TrainTicketHolder kept in the row tag. A row's availability is read
 * from the ticket's validValueList at the same position, and in two-seat rows each price shows
 * only when its seatAvailable value is 1. styleAvailable and styleUnavailable recolor the texts
 * and swap the station icons to match.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.util.ArrayList;
import java.util.List;

final class TrainTicketAdapter extends BaseAdapter {
    /**
     * Rows in display order; getView uses the same position to index this list and the ticket's
     * validValueList.
     */
    private List<TrainTicketInfo> items = null;
    final ListTrainTicket ticket;

    public TrainTicketAdapter(ListTrainTicket listTrainTicket, Context context) {
        this.ticket = listTrainTicket;
        // Sets the owner's shared inflater, which getView uses to build rows.
        listTrainTicket.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    private void styleAvailable(TrainTicketHolder trainTicketHolder) {
        // Skin color for train number and prices; when the skin gives none (null), #F36133 is
        // used.
        String skinString = SkinHelper.getSkinString("train/train_color.txt", "train_font_color", this.ticket.context);
        ListTrainTicket.applyTextColor(trainTicketHolder.goHour, "#000000");
        ListTrainTicket.applyTextColor(trainTicketHolder.toHour, "#000000");
        ListTrainTicket.applyTextColor(trainTicketHolder.trainType, "#000000");
        ListTrainTicket.applyTextColor(trainTicketHolder.trainNo, skinString == null ? "#F36133" : skinString);
        ListTrainTicket.applyTextColor(trainTicketHolder.depSta, "#5E5E5E");
        ListTrainTicket.applyTextColor(trainTicketHolder.arrSta, "#5E5E5E");
        ListTrainTicket.applyTextColor(trainTicketHolder.fullTime, "#5E5E5E");
        ListTrainTicket.applyTextColor(trainTicketHolder.firstSeat, "#5E5E5E");
        ListTrainTicket.applyTextColor(trainTicketHolder.firstSeatPrice, skinString == null ? "#F36133" : skinString);
        ListTrainTicket.applyTextColor(trainTicketHolder.secondSeat, "#5E5E5E");
        ListTrainTicket.applyTextColor(trainTicketHolder.secondSeatPrice, skinString == null ? "#F36133" : skinString);
        // Skin images replace the bundled train_to and train_go backgrounds when they load; a null
        // result falls back to the packaged drawables.
        Drawable loadDrawable = SkinHelper.loadDrawable("train/train_to.png", this.ticket.context);
        Drawable loadDrawable2 = SkinHelper.loadDrawable("train/train_go.png", this.ticket.context);
        if (loadDrawable != null) {
            trainTicketHolder.ivArrSta.setBackgroundDrawable(loadDrawable);
        } else {
            trainTicketHolder.ivArrSta.setBackgroundResource(R.drawable.train_to);
        }
        if (loadDrawable2 != null) {
            trainTicketHolder.ivDepSta.setBackgroundDrawable(loadDrawable2);
        } else {
            trainTicketHolder.ivDepSta.setBackgroundResource(R.drawable.train_go);
        }
    }

    /**
     * Runs ListTrainTicket.applyDisabledStyle on every text and sets the to2 and go2 icons, with
     * no skin lookup.
     */
    private void styleUnavailable(TrainTicketHolder trainTicketHolder) {
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.goHour);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.toHour);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.trainType);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.trainNo);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.depSta);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.arrSta);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.fullTime);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.firstSeat);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.firstSeatPrice);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.secondSeat);
        ListTrainTicket.applyDisabledStyle(trainTicketHolder.secondSeatPrice);
        trainTicketHolder.ivArrSta.setBackgroundResource(R.drawable.to2);
        trainTicketHolder.ivDepSta.setBackgroundResource(R.drawable.go2);
    }

    public final void addItems(List<TrainTicketInfo> list) {
        // With existing [C, D] and a new page [A, B], prepending gives [A, B, C, D]; otherwise the
        // result is [C, D, A, B].
        if (this.ticket.prependResults) {
            this.items.addAll(0, list);
        } else {
            this.items.addAll(list);
        }
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        if (this.items == null) {
            return 0;
        }
        return Integer.valueOf(this.items.size());
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TrainTicketHolder trainTicketHolder;
        String str;
        // A new row looks up its thirteen child views once and stores them in the holder; recycled
        // rows take the holder from their tag.
        if (view == null) {
            trainTicketHolder = new TrainTicketHolder(this, (byte) 0);
            view = this.ticket.inflater.inflate(R.layout.trainticketitems, (ViewGroup) null);
            trainTicketHolder.goHour = (TextView) view.findViewById(R.id.goHour);
            trainTicketHolder.toHour = (TextView) view.findViewById(R.id.toHour);
            trainTicketHolder.trainType = (TextView) view.findViewById(R.id.trainType);
            trainTicketHolder.trainNo = (TextView) view.findViewById(R.id.trainNo);
            trainTicketHolder.depSta = (TextView) view.findViewById(R.id.depSta);
            trainTicketHolder.arrSta = (TextView) view.findViewById(R.id.arrSta);
            trainTicketHolder.fullTime = (TextView) view.findViewById(R.id.fullTime);
            trainTicketHolder.firstSeat = (TextView) view.findViewById(R.id.firstSeat);
            trainTicketHolder.firstSeatPrice = (TextView) view.findViewById(R.id.firstSeatPrice);
            trainTicketHolder.secondSeat = (TextView) view.findViewById(R.id.secondSeat);
            trainTicketHolder.secondSeatPrice = (TextView) view.findViewById(R.id.secondSeatPrice);
            trainTicketHolder.ivDepSta = (ImageView) view.findViewById(R.id.ivDepSta);
            trainTicketHolder.ivArrSta = (ImageView) view.findViewById(R.id.ivArrSta);
            view.setTag(trainTicketHolder);
        } else {
            trainTicketHolder = (TrainTicketHolder) view.getTag();
        }
        // Shared fields are set on every bind, since a recycled row still shows the previous
        // train.
        trainTicketHolder.goHour.setText(this.items.get(i).departTime);
        trainTicketHolder.toHour.setText(this.items.get(i).arriveTime);
        trainTicketHolder.trainType.setText(this.items.get(i).trainType);
        trainTicketHolder.trainNo.setText(this.items.get(i).trainNo);
        trainTicketHolder.depSta.setText(this.items.get(i).departStation);
        trainTicketHolder.arrSta.setText(this.items.get(i).arriveStation);
        trainTicketHolder.fullTime.setText(this.items.get(i).duration);
        view.setEnabled(true);
        // The seatNames length picks the layout: two or more names show the first two, zero shows
        // dashes, and exactly one shows a single seat with the second column hidden.
        int length = this.items.get(i).seatNames.length;
        if (length > 1) {
            trainTicketHolder.firstSeat.setText(this.items.get(i).seatNames[0]);
            trainTicketHolder.secondSeat.setText(this.items.get(i).seatNames[1]);
            // The row is available only when validValueList has an entry here equal to 1.0; with
            // 10 values, position 12 shows dashes and is disabled.
            if (i >= this.ticket.validValueList.size() || this.ticket.validValueList.get(i).doubleValue() != 1.0d) {
                trainTicketHolder.firstSeatPrice.setText("  ---");
                trainTicketHolder.secondSeatPrice.setText("  ---");
                styleUnavailable(trainTicketHolder);
                // The row is disabled here. Every row is re-enabled above before this check, so a
                // recycled disabled row can be reused for an available ticket.
                view.setEnabled(false);
            } else {
                styleAvailable(trainTicketHolder);
                // In an available row each seat is checked separately: seatAvailable [1.0, 0.0]
                // shows the first price and dashes for the second.
                if (this.items.get(i).seatAvailable[0].doubleValue() == 1.0d) {
                    trainTicketHolder.firstSeatPrice.setText(this.items.get(i).seatPrices[0]);
                } else {
                    trainTicketHolder.firstSeatPrice.setText("  ---");
                }
                if (this.items.get(i).seatAvailable[1].doubleValue() == 1.0d) {
                    trainTicketHolder.secondSeatPrice.setText(this.items.get(i).seatPrices[1]);
                } else {
                    trainTicketHolder.secondSeatPrice.setText("  ---");
                }
            }
            // Shown again because a recycled single-seat row leaves these GONE.
            trainTicketHolder.secondSeat.setVisibility(View.VISIBLE);
            trainTicketHolder.secondSeatPrice.setVisibility(View.VISIBLE);
        } else if (length == 0) {
            trainTicketHolder.secondSeatPrice.setText("  ---");
            trainTicketHolder.firstSeatPrice.setText("  ---");
            styleUnavailable(trainTicketHolder);
        } else {
            trainTicketHolder.firstSeat.setText(this.items.get(i).seatNames[0]);
            // Single-seat rows check validValueList too, which spans every loaded page. A position
            // past its end counts as unavailable.
            boolean z = i < this.ticket.validValueList.size() && this.ticket.validValueList.get(i).doubleValue() == 1.0d;
            // Here the single price depends only on row availability; seatAvailable is not read.
            if (z) {
                styleAvailable(trainTicketHolder);
            } else {
                styleUnavailable(trainTicketHolder);
            }
            TextView textView = trainTicketHolder.firstSeatPrice;
            if (z) {
                str = this.items.get(i).seatPrices[0];
            } else {
                str = "  ---";
            }
            textView.setText(str);
            // The second column is hidden for single-seat rows; the two-seat branch makes it
            // visible again on reuse.
            trainTicketHolder.secondSeat.setVisibility(View.GONE);
            trainTicketHolder.secondSeatPrice.setVisibility(View.GONE);
        }
        return view;
    }
}
