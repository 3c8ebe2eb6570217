/*
 * Image view whose background takes the skin's selected title colour, unlike the back buttons,
 * which use the not-selected one; without the entry nothing changes.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class BackImageView extends ImageView {

	public BackImageView(Context context, AttributeSet attr) {
		super(context, attr);
		
		String bkcolor = SkinHelper.getSkinString("public/public_color.txt", 
				"public_title_button_selected_color", context);
		if (bkcolor != null) {
			this.setBackgroundColor(Color.parseColor(bkcolor));
		}
	}

}
