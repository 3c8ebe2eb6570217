/*
 * A CheckBox whose button image comes from a skin tag of the form "first@@second", with each part
 * loaded through SkinHelper in the attribute-set constructor.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinTrainCheckbox extends CheckBox {

	private Drawable checkedButtonDrawable;
	private Drawable normalButtonDrawable;

	public SkinTrainCheckbox(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		String drawable = (String) getTag();
		// Without a tag the check box keeps its default look.
		if (drawable != null && drawable.contains("@@")) {
			String[] split = drawable.split("@@");
			// For example, "a@@b" yields two parts; any other count skips skinning.
			if (split != null && split.length == 2) {
				checkedButtonDrawable = SkinHelper.loadDrawable(split[0], context);
				normalButtonDrawable = SkinHelper.loadDrawable(split[1], context);
				// Only the first image becomes the button drawable, and only if it loaded;
				// otherwise the default button stays.
				if (checkedButtonDrawable != null) {
					setButtonDrawable(checkedButtonDrawable);
				}
			}
		}


	}



}
