/*
 * A plain view bound to script data. Its setProperty reads an items record into a local list of
 * drawable names and marks the view as loaded.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩色展示视图
 */
public class ListColorfulShow extends View implements Bindable {
	
	int loaded = 0;

	public ListColorfulShow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Object getProperty(String arg0) {
		return null;
	}

	@Override
	public void setItems(DataRecord arg0) {
		
	}

	@Override
	public boolean setProperty(String arg0, Object arg1) {
		
		if (arg0.equals("items")) {
			
			if (arg1 == null) {
				return false;
			}
			// The value must be a DataRecordImpl, or the cast fails for any other record type.
			DataRecordImpl items = (DataRecordImpl) arg1;
			List<String> drawables = new ArrayList<String>();
			// DataRecordImpl is read from index 1 to size, so it is 1-based.
			for (int i = 1; i <= items.size(); i++) {
				String drowableName = items.get(i).toString();
				drawables.add(drowableName);
			}
			
		}
		// Every call except an items call with a null value sets loaded to 1, and every call
		// returns false.
		loaded = 1;
		return false;
	}
}
