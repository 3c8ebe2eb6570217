/*
 * Title image button whose background follows the skin's selected and not-selected title colours
 * from "public/public_color.txt". It starts as not selected and switches whenever a Boolean is set
 * as a property.
 */
package com.unionpay.kalefu.ui;

import script.engine.core.data.DataRecord;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class AlarmImageButton extends ImageButton implements Bindable{

	private Context context;

	public AlarmImageButton(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		
		String bkcolor = SkinHelper.getSkinString("public/public_color.txt", 
				"public_title_button_notselected_color", this.context);
		// A missing skin entry leaves the layout's own background. Color.parseColor throws
		// IllegalArgumentException on an unparsable value.
		if (bkcolor != null) {
			this.setBackgroundColor(Color.parseColor(bkcolor));
		}
	}

	@Override
	public Object getProperty(String name) {
		return null;
	}

	@Override
	public void setItems(DataRecord records) {

	}

	@Override
	public boolean setProperty(String name, Object value) {
		// Both colours are read again on every call rather than cached from construction.
		String bkcolor_selected, bkcolor_notselected;
		bkcolor_selected = SkinHelper.getSkinString("public/public_color.txt", 
				"public_title_button_selected_color", this.context);
		bkcolor_notselected = SkinHelper.getSkinString("public/public_color.txt", 
				"public_title_button_notselected_color", this.context);
		// The property name is ignored, non-Boolean values change nothing, and false is returned
		// in every case.
		if(value instanceof Boolean){
			// Switch between the selected and not-selected title button colours
			boolean enable = ((Boolean) value).booleanValue();
			if (enable) {
				if (bkcolor_selected != null) {
					this.setBackgroundColor(Color.parseColor(bkcolor_selected));
				}
			} else {
				if (bkcolor_notselected != null) {
					this.setBackgroundColor(Color.parseColor(bkcolor_notselected));
				}
			}
		}
		return false;
	}

}
