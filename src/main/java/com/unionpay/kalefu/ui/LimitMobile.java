/*
 * Mobile item in the limit screen, built on LimitComplexImage. As in the certificate item,
 * comparing its own id with the btnThirdMobile and btnSecondMobile ids fixes level 3 or 2 and the
 * background. The selected property toggles the selected look directly. The items property redraws
 * the item from a status record, where status 1 uses the level to pick the background and result
 * icon.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

public class LimitMobile extends LimitComplexImage implements Bindable {
	
	private int ownId;
	private int thirdMobileId;
	private int secondMobileId;
	
	public LimitMobile(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		backgroundLayout.setBackgroundResource(R.drawable.limit_bglev3);
		mainImage.setImageResource(R.drawable.limit_item_mobile);
		
		// The id comes from the layout attributes; any id other than the two looked up keeps level
		// 0.
		ownId = this.getId();
		
		thirdMobileId = ClientEngine.getInstance().getResourceId("btnThirdMobile", "id");
		secondMobileId = ClientEngine.getInstance().getResourceId("btnSecondMobile", "id");
		
		if (ownId == thirdMobileId) {
			backgroundLayout.setBackgroundResource(R.drawable.limit_bglev3);
			level = 3;
		} else if (ownId == secondMobileId) {
			backgroundLayout.setBackgroundResource(R.drawable.limit_bglev2);
			level = 2;
		}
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
		if (key.compareTo("selected") == 0) {
			// Null, non-Boolean and non-Double values are ignored, yet the method still returns
			// true.
			if (value != null && (value instanceof Boolean || value instanceof Double)) {
				
				boolean selected = false;
				
				// The level background is re-applied before every selected change, so a status
				// background set earlier through items is replaced.
				if (ownId == thirdMobileId) {
					backgroundLayout.setBackgroundResource(R.drawable.limit_bglev3);
					level = 3;
				} else if (ownId == secondMobileId) {
					backgroundLayout.setBackgroundResource(R.drawable.limit_bglev2);
					level = 2;
				}
				
				if (value instanceof Boolean) {
					selected = (Boolean)value;
				} else if (value instanceof Double) {
					// For example, 1.0 selects, while 0.0 or 2.0 deselects.
					selected = ((Double)value).intValue() == 1;
				}
				
				if (selected) {
					backgroundLayout.setSelected(true);
					iconImage.setVisibility(VISIBLE);
					// At level 0 the icon is shown with no new image, so it keeps whatever it held
					// before.
					switch (level) {
					case 3:
						iconImage.setImageResource(R.drawable.limit_result_13);
						break;
					case 2:
						iconImage.setImageResource(R.drawable.limit_result_12);
						break;
					}
					mainImage.setSelected(true);
				} else {
					backgroundLayout.setSelected(false);
					iconImage.setVisibility(INVISIBLE);
					mainImage.setSelected(false);
				}
				
			}
		} else if (key.compareTo("items") == 0) {
			DataRecord itemsData = (DataRecord)value;
			int status;
			if (itemsData != null) {
				// status must be a numeric String. Values outside 0 to 3 change nothing, and a
				// missing one throws.
				status = Integer.parseInt((String)itemsData.get("status"));
				switch (status) {
				case 0:
					backgroundLayout.setBackgroundResource(R.drawable.limit_itembg_s0_lall);
					iconImage.setVisibility(INVISIBLE);
					mainImage.setSelected(false);
					break;
				case 1:
					// Level 0 matches neither case, so only the selected flags and icon visibility
					// change.
					switch (level) {
					case 3:
						backgroundLayout.setBackgroundResource(R.drawable.limit_bglev3);
						iconImage.setImageResource(R.drawable.limit_result_13);
						break;
					case 2:
						backgroundLayout.setBackgroundResource(R.drawable.limit_bglev2);
						iconImage.setImageResource(R.drawable.limit_result_12);
						break;
					}
					backgroundLayout.setSelected(true);
					iconImage.setVisibility(VISIBLE);
					mainImage.setSelected(true);
					break;
				case 2:
					backgroundLayout.setBackgroundResource(R.drawable.limit_itembg_s2_lall);
					iconImage.setImageResource(R.drawable.limit_result_2);
					iconImage.setVisibility(VISIBLE);
					mainImage.setSelected(false);
					break;
				case 3:
					backgroundLayout.setBackgroundResource(R.drawable.limit_itembg_s3_lall);
					iconImage.setImageResource(R.drawable.limit_result_3);
					iconImage.setVisibility(VISIBLE);
					mainImage.setSelected(false);
					break;
				}
			}
		}  else {
			ret = false;
		}
		
		return ret;
	}
}
