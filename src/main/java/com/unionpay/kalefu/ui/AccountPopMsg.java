/*
 * Help panel that inflates a tip layout with a close button and, while shown, dims the drawer's
 * content view behind it. Showing saves the content view's background and replaces it with
 * translucent black; hiding puts the saved drawable back.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

public class AccountPopMsg extends LinearLayout {

	private Drawable savedBackground = null;
	
	public AccountPopMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater factory = LayoutInflater.from(context);
		// Inflated without a parent, then added as this view's only child; the close button gets a
		// dismisser bound to this panel.
		RelativeLayout tipsLayout  = (RelativeLayout) factory.inflate(R.layout.accounttransferhelpmsg, null);
		Button close = (Button) tipsLayout.findViewById(R.id.accountTransferHelpMsg);
		close.setOnClickListener(new AccountPopMsgDismisser(this));
		addView(tipsLayout);
	}
	
	@Override
	public void setVisibility(int visibility){
		if (visibility == View.VISIBLE) {
			// Save the current background drawable
			this.savedBackground = ClientEngine.getInstance().drawer.getContentView().getBackground();
			ClientEngine.getInstance().drawer.getContentView().setBackgroundColor(Color.parseColor("#AA000000"));

			ClientEngine.getInstance().drawer.invalidate();
		}else{
			// Restores only when something was saved, then clears the field so a repeated hide
			// does not apply it again.
			if (this.savedBackground != null) {
				ClientEngine.getInstance().drawer.getContentView().setBackgroundDrawable(savedBackground);
				ClientEngine.getInstance().drawer.invalidate();

				this.savedBackground = null;
			}
		}

		super.setVisibility(visibility);
	}

}
