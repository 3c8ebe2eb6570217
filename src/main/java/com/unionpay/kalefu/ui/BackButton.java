/*
 * Button whose background takes the skin's not-selected title colour from
 * "public/public_color.txt"; without that entry the layout's background stays.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class BackButton extends Button {

	public BackButton(Context context, AttributeSet attr) {
		super(context, attr);
		
		String bkcolor = SkinHelper.getSkinString("public/public_color.txt", 
				"public_title_button_notselected_color", context);
		if (bkcolor != null) {
			this.setBackgroundColor(Color.parseColor(bkcolor));
		}
	}

}
