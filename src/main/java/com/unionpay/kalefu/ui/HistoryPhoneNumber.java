/*
 * Phone-number input with a dropdown arrow. It inflates a layout holding an EditText and gives the
 * arrow a HistoryPhoneClickListener. Up to five history numbers arrive through setItems or the
 * items property. The text property reads the typed number back and can preset it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

import java.util.Vector;

public class HistoryPhoneNumber extends RelativeLayout implements Bindable {
	/**
	 * Static, so it is shared across every instance; it starts at -1.
	 */
	public static int selectedIndex = -1;
	String[] items;
	EditText input;
	private String phone;
	
	public HistoryPhoneNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final LayoutInflater mInflater =
			(LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.alipayhistoryphone, this);
		
		input = (EditText)findViewById(R.id.actvInput);
		
		findViewById(R.id.ivJiantou).setOnClickListener(new HistoryPhoneClickListener(this));
	}
	
	/**
	 * A null record leaves the previous items untouched. Only the five most recent entries are
	 * kept.
	 */
	private void loadItems(DataRecord itemsData) {
		if (itemsData != null) {
			Vector<?> itemList = DataUtil.getItemList(itemsData);
			
			int len = itemList.size();
			
			// For example, a list of 8 entries gives an array of 5 holding entries 0 to 4. Each
			// entry must be a String or the cast throws.
			if (len > 5) len = 5;
			items = new String[len];
			for (int i = 0; i < len; i++) {
				items[i] = (String)itemList.get(i);
			}
		}
	}

	@Override
	public final Object getProperty(String key) {
		Object ret = null;
		
		if (!TextUtils.isEmpty(key)) {
			if (key.compareTo("text") == 0) {
				String text = input.getText().toString();
				// An empty field gives null rather than an empty string, and so does an empty or
				// unknown key.
				if (!TextUtils.isEmpty(text)) {
					ret = text;
				}
			}
		}
		
		return ret;
	}

	@Override
	public final void setItems(DataRecord item) {
		if (item != null) {
			DataRecord itemModel =
				DataUtil.getField(item, "items");
			loadItems(itemModel);
		}
	}

	@Override
	public final boolean setProperty(String key, Object value) {
		boolean ret = true;
		if (key.compareTo("items") == 0) {
			loadItems((DataRecord)value);
		} else if (key.compareTo("text") == 0) {
			phone = (String)value;
			input.setText(phone);
		} else {
			ret = false;
		}
		return ret;
	}
}
