/*
 * Invoice options form. A slip switch says whether an invoice is wanted, person and company
 * buttons choose the title, and normal and special buttons choose the invoice type, each wired to
 * its own listener. getProperty("text") encodes these choices joined by "≈". Every other property
 * read returns null, and every write returns false.
 */
package com.unionpay.kalefu.ui;

import script.engine.core.data.DataRecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;

public class BuySwiperView extends LinearLayout implements Bindable{

	private SlipButton needShownSlip;
	/**
	 * Read by getProperty to choose the title part: true gives "1≈", false gives "2≈" plus the six
	 * company fields.
	 */
	boolean isPersonal = true;
	/**
	 * Read by getProperty to choose the invoice part: true gives "1≈", false gives "2≈" followed
	 * by the tfCompany text.
	 */
	boolean isNormal = true;
	Button personButton;
	Button companyButton;
	LinearLayout companyNameLayout;
	LinearLayout invTypeLayout;

	LinearLayout invoiceLayout;
	Button specialInvButton;
	Button normalInvButton;
	LinearLayout invoiceInfoLayout;

	public BuySwiperView(Context context, AttributeSet attr) {
		super(context, attr);
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate with a root attaches the layout to this view and returns that root. Lookups on
		// buySwiperView and on this therefore search the same tree.
		View buySwiperView = LayoutInflater.from(context).inflate(R.layout.buyswiperview, this);
		
		this.needShownSlip = (SlipButton)buySwiperView.findViewById(R.id.btn_needShown);
        // The switch is reset before its change listener is attached below, so the reset cannot
        // reach SwiperVisibilityListener.
        needShownSlip.reset();
        this.personButton = (Button)buySwiperView.findViewById(R.id.btn_person);
		this.companyButton = (Button)buySwiperView.findViewById(R.id.btn_company);
        this.companyNameLayout = (LinearLayout)buySwiperView.findViewById(R.id.ll_companyName);
        this.invTypeLayout = (LinearLayout)buySwiperView.findViewById(R.id.InvType);
        
        this.invoiceLayout = (LinearLayout)this.findViewById(R.id.ll_invoice);
        this.specialInvButton = (Button)this.findViewById(R.id.btn_speciallInv);
        this.normalInvButton = (Button)this.findViewById(R.id.btn_normalInv);
        this.invoiceInfoLayout = (LinearLayout)this.findViewById(R.id.ll_invoiceInfomation);
        
        // Invoice type buttons
        normalInvButton.setOnClickListener(new SwiperModeOneListener(this));
  
        specialInvButton.setOnClickListener(new SwiperModeTwoListener(this));
        
        // Finds the same special-invoice button again, since buySwiperView is this view; the
        // listener set above stays on it.
        specialInvButton = (Button)buySwiperView.findViewById(R.id.btn_speciallInv);
		needShownSlip.setChangeListener(new SwiperVisibilityListener(this));
        // Personal and company buttons
        personButton.setOnClickListener(new SwiperOptionOneListener(this));
       
        companyButton.setOnClickListener(new SwiperOptionTwoListener(this));
	}

	@Override
	public Object getProperty(String name) {
		// With the switch off, or for any other name, the result is null rather than an empty
		// string.
		if (name.equals("text")) {
			// Whether the switch is on or off
			if (needShownSlip.isChecked()) {
				StringBuilder stringBuilder = new StringBuilder();
				// is personal
				if (this.isPersonal) {
					// Personal gives "1≈". Company gives "2≈" plus six fields, each followed by
					// "≈".
					stringBuilder.append("1≈");
					
				}else {
					stringBuilder.append("2≈");
					String tf1 = ((EditText) findViewById(R.id.tf1)).getText().toString();
					String tf2 = ((EditText) findViewById(R.id.tf2)).getText().toString();
					String tf3 = ((EditText) findViewById(R.id.tf3)).getText().toString();
					String tf4 = ((EditText) findViewById(R.id.tf4)).getText().toString();
					String tf5 = ((EditText) findViewById(R.id.tf5)).getText().toString();
					String tf6 = ((EditText) findViewById(R.id.tf6)).getText().toString();
					// Field texts go in unescaped, so a "≈" typed into a field adds an extra
					// separator.
					stringBuilder.append(tf1+"≈"+tf2+"≈"+tf3+"≈"+tf4+"≈"+tf5+"≈"+tf6+"≈");
				}

				// The invoice-type marker follows, e.g. "2≈a≈b≈c≈d≈e≈f≈1≈".
				if(this.isNormal){
					stringBuilder.append("1≈");
				}else{
					stringBuilder.append("2≈");
					// The company text ends the string with no trailing separator, e.g. a personal
					// title with a special invoice and text X gives "1≈2≈X".
					stringBuilder.append(((EditText)findViewById(R.id.tfCompany)).getText().toString());
				}
				
				return stringBuilder.toString();
			}
		}
		return null;
	}

	@Override
	public void setItems(DataRecord records) {
		
	}

	@Override
	public boolean setProperty(String name, Object value) {
		// Writes are ignored and always reported as not handled.
		return false;
	}
	
}
