/*
 * Wraps a phone-number edit box and a contacts icon as a script-bindable control. Tapping the icon
 * runs CreditCardContactPickListener. Each construction also registers the new instance with
 * MainMenu through its static setter.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

public class CreditCardContacts extends LinearLayout implements Bindable {
	
	private EditText phoneEdit;
	private ImageView contactsButton;
	
	
	public CreditCardContacts(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout root = (LinearLayout)LayoutInflater.from(ctx).inflate(R.layout.creditcardcontacts, this);
		phoneEdit = (EditText)root.findViewById(R.id.tfAttnPhone);
		contactsButton = (ImageView)root.findViewById(R.id.ivContacts);
		contactsButton.setOnClickListener(new CreditCardContactPickListener(this));
		MainMenu.setCreditCardContacts(this);
	}
	
	@Override
	final public void setItems(DataRecord obj0) {
	}
	
	@Override
	final public boolean setProperty(String s, Object obj) {
		boolean flag = false;
		if (s.compareTo("text") == 0) {
			String phone = (String) obj;
			phoneEdit.setText(phone);
			flag = true;
		} 
		return flag;
	}
	
	@Override
	final public Object getProperty(String s) {
		return phoneEdit.getText().toString();
	}
	
	/**
	 * An empty number is ignored, so the current text stays. The cursor is moved to the end of any
	 * number that is set. A null argument throws on length().
	 */
	public final void setPhoneNumber(String telnumber) {
		if (telnumber.length() > 0 && !telnumber.equals("")) {
			phoneEdit.setText(telnumber);
			phoneEdit.setSelection(telnumber.length());
		}
	} 
}
