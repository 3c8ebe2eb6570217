/*
 * A LinearLayout that, at construction, starts a thread running SwiperCardWaitRunnable with a
 * SwiperCardHandler, both given this layout.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SwiperCardLayout extends LinearLayout {

	SwiperCardView swiperView = null;
	AttributeSet attrs = null;
	Context mContext = null;
	int isV = View.GONE;

	public SwiperCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		mContext = context;

		SwiperCardHandler mHandler = new SwiperCardHandler(this);
		new Thread(new SwiperCardWaitRunnable(this, mHandler)).start();
	}

	/**
	 * super is not called, so the layout keeps its own visibility; the value is stored in isV and
	 * passed to swiperView when it is not null.
	 */
	@Override
	public void setVisibility(int visibility) {
		isV = visibility;
		if (null != swiperView) {
			swiperView.setVisibility(visibility);
		}
	}
}
