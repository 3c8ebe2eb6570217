/*
 * Inflates a check box with a contact-phone field and a remark field directly into this layout.
 * The check box's state change is handed to CardPhoneToggleListener along with this view.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;

public class CreaditCardIsNeedPhone 
	extends LinearLayout {
	
	private CheckBox needCheckBox;
	EditText remarkView;
	CreditCardContacts phoneView;

 	
 	public CreaditCardIsNeedPhone(Context ctx, AttributeSet attrs){	
		super(ctx, attrs);
		
		ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout root = (LinearLayout)LayoutInflater.from(ctx).inflate(R.layout.creadcardisneedphone, this);
		
		needCheckBox = (CheckBox) root.findViewById(R.id.btnNeedOrNot);
		phoneView = (CreditCardContacts)root.findViewById(R.id.tfPhone);
		remarkView = (EditText)root.findViewById(R.id.tfRemark);
		
		// isShown needs every ancestor up to the window to be visible. In the constructor this
		// view has no parent yet, so it reports false and both fields start hidden.
		if(!needCheckBox.isShown()) {
			phoneView.setVisibility(View.GONE);
			remarkView.setVisibility(View.GONE);
		}
		
		needCheckBox.setOnCheckedChangeListener(new CardPhoneToggleListener(this)); 
	}
}
