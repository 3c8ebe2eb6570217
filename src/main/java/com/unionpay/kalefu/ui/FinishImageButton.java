/*
 * Gives the image button a background color from the skin entry
 * "public_title_button_notselected_color" when it is created.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class FinishImageButton extends ImageButton {

	public FinishImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		String skinString=SkinHelper.getSkinString("public/public_color.txt","public_title_button_notselected_color", context);
		// If the skin entry is missing, the button keeps the background from its XML or theme.
		if(skinString!=null)
		setBackgroundColor(Color.parseColor(skinString));
	}
}
