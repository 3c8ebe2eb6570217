/*
 * A city index for script pages. The constructor fills this layout with a StickyIndexLayout, and
 * each items record becomes a list of city strings handed to its setLetters.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
 * 所有城市列表
 */
public class ListAllCities extends LinearLayout implements Bindable {

	StickyIndexLayout cityList = null;

	public ListAllCities(Context context, AttributeSet attrs) {
		super(context, attrs);
		cityList = new StickyIndexLayout(context, this);
		this.addView(cityList, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void loadCities(DataRecord items) {
		Vector<?> cities = DataUtil.toValueList(items);
		// An empty or missing list returns without calling setLetters, leaving the earlier letters
		// shown.
		if (cities == null || cities.isEmpty()) {
			return;
		}
		int count = cities.size();
		String hot = "热";
		ArrayList<String> letters = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			String c = (String) cities.get(i);
			// Entries whose first character is an uppercase ASCII letter A to Z (codes 65 to 90)
			// are kept as they are. Any other entry gets the hot prefix, so "Beijing" stays
			// unchanged and "北京" becomes "热北京".
			if (c.substring(0, 1).toCharArray()[0] >= 65 && c.substring(0, 1).toCharArray()[0] <= 90) {
				letters.add(c);
			} else {
				letters.add(hot + (String) cities.get(i));
			}
		}
		cityList.setLetters(letters);
	}

	@Override
	public Object getProperty(String arg0) {
		return null;
	}

	@Override
	public void setItems(DataRecord arg0) {
		if (arg0 != null) {
			DataRecord items = (DataRecord) DataUtil.getRecord(arg0, (Object) "items");
			loadCities(items);
		}
	}

	@Override
	public boolean setProperty(String arg0, Object arg1) {
		if (arg0.compareTo("items") == 0) {
			DataRecord record = (DataRecord) arg1;
			loadCities(record);
			return true;
		}
		return false;
	}
}
