/*
 * A LinearLayout that inflates the trading-record tab layout into itself. It wires the two tab
 * containers to TradingRecordFirstTabListener and TradingRecordSecondTabListener, and each
 * listener is given this view. The image and text fields are package-private, so classes in this
 * package, the listeners included, can reach them.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;

public class TradingRecordView extends LinearLayout {

    private LinearLayout llTradingView1;
    private LinearLayout llTradingView2;
    ImageView ivTradingView1;
    ImageView ivTradingView2;
    ImageView ivTradingView3;
    ImageView ivTradingView4;
    TextView tvTradingView1;
    TextView tvTradingView2;

    public TradingRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
        // The returned service is discarded, and LayoutInflater.from below does the inflating.
        context.getSystemService(inflaterService);
        // Inflates with this view as the parent and attaches the result, so the findViewById calls
        // below search the new children.
        LayoutInflater.from(context).inflate(R.layout.tradingrecordview, this);

        llTradingView1 = (LinearLayout) findViewById(R.id.llTradingView1);
        llTradingView2 = (LinearLayout) findViewById(R.id.llTradingView2);
        ivTradingView1 = (ImageView) findViewById(R.id.ivTradingView1);
        ivTradingView2 = (ImageView) findViewById(R.id.ivTradingView2);
        ivTradingView3 = (ImageView) findViewById(R.id.ivTradingView3);
        ivTradingView4 = (ImageView) findViewById(R.id.ivTradingView4);
        tvTradingView1 = (TextView) findViewById(R.id.tvTradingView1);
        tvTradingView2 = (TextView) findViewById(R.id.tvTradingView2);

        llTradingView1.setOnClickListener(new TradingRecordFirstTabListener(this));
        llTradingView2.setOnClickListener(new TradingRecordSecondTabListener(this));
    }
}
