/*
 * A TextView that takes its background from a skin image named by its view tag; it has no
 * constructor without attributes.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.FramePage;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinTextView extends TextView {

	public SkinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// After skinning, the XML constructor registers the view with element 0 of ClientEngine's
		// pending pages, so one must exist; the three-argument constructor does not register.
		applySkin(context);
		
		((FramePage)ClientEngine.getInstance().getPendingPages().get(0)).registerView(this);
		
		
	}

	public SkinTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applySkin(context);
	}

	/**
	 * A null tag or a null drawable leaves the current background as it is.
	 */
	private void applySkin(Context context) {
		String drawable = (String) getTag();
		if (drawable != null) {
			Drawable backgroundDrawable = SkinHelper.loadDrawable(drawable,
					context);
			if (backgroundDrawable != null) {
				this.setBackgroundDrawable(backgroundDrawable);
			}
		}
	}
	

}
