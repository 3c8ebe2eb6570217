/*
 * Inflates the invoice-choice layout and gives its SlipButton an InvoiceVisibilityListener built
 * on this view. The three section layouts are package-private, so that listener can reach them.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;

public class TrainIsNeedInv extends LinearLayout {

    private SlipButton invoiceSwitch;
    LinearLayout beginLayout;
    LinearLayout midLayout;
    LinearLayout endLayout;

    public TrainIsNeedInv(Context context, AttributeSet attrs) {
        super(context, attrs);

        String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
        // The return value is unused; inflation goes through LayoutInflater.from instead.
        context.getSystemService(inflaterService);
        LayoutInflater.from(context).inflate(R.layout.trainisneedinv, this);

        beginLayout = (LinearLayout) findViewById(R.id.llTrainInvBegin);
        midLayout = (LinearLayout) findViewById(R.id.llTrainInvMid);
        endLayout = (LinearLayout) findViewById(R.id.llTrainInvEnd);
        invoiceSwitch = (SlipButton) findViewById(R.id.btnInvoiceSwitch);
        invoiceSwitch.setChangeListener(new InvoiceVisibilityListener(this));
    }
}
