/*
 * A RelativeLayout that, from each of its three constructors, treats its view tag as a skin image
 * path and uses the drawable SkinHelper returns as its background.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinRelativeLayout extends RelativeLayout {

	private Drawable skinDrawable;
	private Context context;
	
	
	
	public SkinRelativeLayout(Context context) {
		super(context);
		this.context=context;
		applySkin(context);
	}

	public SkinRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		applySkin(context);
	}
	
	public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		applySkin(context);
	}

	/**
	 * There is no fallback resource here: a null tag or a lookup that returns null keeps whatever
	 * background the attributes set.
	 */
	public final void applySkin(Context context) {	
		String drawable = (String) getTag();
		if (drawable != null) {
			skinDrawable = SkinHelper.loadDrawable(drawable, context);
			if (skinDrawable != null) {
				this.setBackgroundDrawable(skinDrawable);
			}
		}
		
	}
	

}
