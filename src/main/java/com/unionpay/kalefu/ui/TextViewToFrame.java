/*
 * A plain TextView that, when inflated from XML, registers itself with the first FramePage in
 * ClientEngine's pending pages.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.FramePage;

public class TextViewToFrame extends TextView {


	public TextViewToFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
        FramePage ypage = (FramePage)ClientEngine.getInstance().getPendingPages().get(0);
        ypage.registerView(this);
	}



}
