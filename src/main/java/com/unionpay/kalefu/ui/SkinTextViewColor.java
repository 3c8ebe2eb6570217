/*
 * A TextView whose text color comes from the skin: the view tag holds two keys that
 * SkinHelper.getSkinString turns into a color string.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinTextViewColor extends TextView {

	public SkinTextViewColor(Context context) {
		super(context);
		applyColorSkin(context);
	}

	public SkinTextViewColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyColorSkin(context);
	}

	public SkinTextViewColor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyColorSkin(context);
	}

	public final void applyColorSkin(Context context) {
		String name = (String) getTag();
		if (name != null) {
			// For example, tag "a@@b" splits into "a" and "b"; "a@@b@@c" gives three parts and
			// changes nothing.
			String[] split = name.split("@@");
			if(split!=null&&split.length==2){
				name = SkinHelper.getSkinString(split[0], split[1], context);
				if (name != null) {
					// Color.parseColor throws IllegalArgumentException if the skin string is not a
					// valid color.
					this.setTextColor(Color.parseColor(name));	
				}
			}
		}
	}
}
