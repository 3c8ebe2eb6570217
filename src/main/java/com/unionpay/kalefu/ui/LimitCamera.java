/*
 * Camera item in the limit screen, built on LimitComplexImage. It starts with the level-3
 * background and the camera image, and setProperty redraws it from a status record or enables it.
 * Status 0 hides the icon, 1 marks it selected with the level-3 result icon, and 2 and 3 each show
 * their own background and icon.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

public class LimitCamera extends LimitComplexImage implements Bindable {

	public LimitCamera(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundLayout.setBackgroundResource(R.drawable.limit_bglev3);
		mainImage.setImageResource(R.drawable.limit_item_camera);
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
			DataRecord itemsData = (DataRecord)value;
			int status;
			if (itemsData != null) {
				// status must be a numeric String; a missing or non-numeric value throws. Values
				// other than 0 to 3 leave the view as it was.
				status = Integer.parseInt((String)itemsData.get("status"));
				switch (status) {
				case 0:
					backgroundLayout.setBackgroundResource(R.drawable.limit_itembg_s0_lall);
					iconImage.setVisibility(INVISIBLE);
					break;
				case 1:
					backgroundLayout.setBackgroundResource(R.drawable.limit_bglev3);
					iconImage.setImageResource(R.drawable.limit_result_13);
					backgroundLayout.setSelected(true);
					iconImage.setVisibility(VISIBLE);
					break;
				case 2:
					backgroundLayout.setBackgroundResource(R.drawable.limit_itembg_s2_lall);
					iconImage.setImageResource(R.drawable.limit_result_2);
					iconImage.setVisibility(VISIBLE);
					break;
				case 3:
					backgroundLayout.setBackgroundResource(R.drawable.limit_itembg_s3_lall);
					iconImage.setImageResource(R.drawable.limit_result_3);
					iconImage.setVisibility(VISIBLE);					
					break;
				}
			}
		} else if (key.compareTo("enabled") == 0 && value != null &&
					(value instanceof Boolean || value instanceof Double)) {
			boolean enabled = false;
			
			if (value instanceof Boolean) {
				enabled = (Boolean)value;
			} else if (value instanceof Double) {
				// A Double counts as enabled only when its integer part is 1, so 1.7 enables and
				// 2.0 does not.
				enabled = ((Double)value).intValue() == 1;
			}
			this.setEnabled(enabled);
		} else {
			ret = false;
		}
		
		return ret;
	}

}
