/*
 * Image view that shows the arrow for a level. The items property supplies a record whose levelId
 * picks the drawable named limit_lev_ followed by that id.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

public class LimitLevelArrow extends ImageView implements Bindable {
	
	

	public LimitLevelArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Object getProperty(String key) {
		return null;
	}

	@Override
	public final void setItems(DataRecord item) {

	}

	@Override
	public final boolean setProperty(String key, Object value) {
		boolean ret = true;
		if (key.compareTo("items") == 0) {
			DataRecord item = (DataRecord)value;
			if (item != null) {
				Object levelIdObj = item.get("levelId");
				String levelDesc = "";
				String keyStr = "limit_lev_";
				
				if (levelIdObj instanceof Double) {
					// A Double is cut to its integer part, so 2.0 gives limit_lev_2; any other
					// type leaves the name as limit_lev_.
					levelDesc = String.valueOf(((Double)levelIdObj).intValue());
				} else if (levelIdObj instanceof String) {
					levelDesc = (String)levelIdObj;;
				}
				
				keyStr += levelDesc;
				int resId = ClientEngine.getInstance()
					.getResourceId(keyStr, "drawable");
				
				// Only a positive id is applied; otherwise the current image stays.
				if (resId > 0) {
					this.setImageResource(resId);
				}
			}
		} else {
			ret = false;
		}
		
		return ret;
	}

}
