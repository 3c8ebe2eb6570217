/*
 * A details list whose row clicks go to a DetailsItemClickListener and whose height is capped at
 * half of MainMenu.screenHeight.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.brimenex.kafubao.MainMenu;

/**
 * 详细描述列表
 */
public class ListDetails extends ListView {
	Context context;
	static Spinner spinner;

	public ListDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnItemClickListener(new DetailsItemClickListener(this));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// The parent's height spec is ignored, so a screen height of 1920 allows at most 960.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(MainMenu.screenHeight * 0.5), MeasureSpec.AT_MOST));
	}
}
