/*
 * Switches the trading record view to its second tab. It shows the last two indicator images,
 * highlights the second title in red and tells the owning page to select tab 1.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

final class TradingRecordSecondTabListener implements View.OnClickListener {
    final TradingRecordView view;

    TradingRecordSecondTabListener(TradingRecordView view) {
        super();
        this.view = view;
    }

    public final void onClick(View clicked) {
        this.view.ivTradingView1.setVisibility(View.INVISIBLE);
        this.view.ivTradingView2.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the hidden indicators' space, so the tab row does not
        // shift.
        this.view.ivTradingView3.setVisibility(View.VISIBLE);
        this.view.ivTradingView4.setVisibility(View.VISIBLE);
        this.view.tvTradingView1.setTextColor(this.view.getResources().getColor(R.color.vpos_default_text));
        this.view.tvTradingView2.setTextColor(this.view.getResources().getColor(R.color.trainTextColor_red));
        // findPageByView must find a page for this view, or the call throws NullPointerException.
        ClientEngine.getInstance().findPageByView(this.view).selectTab(1);
    }
}
