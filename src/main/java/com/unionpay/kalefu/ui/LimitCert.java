/*
 * Certificate item in the limit screen, built on LimitComplexImage. The constructor compares the
 * view's own id with the ids looked up for btnThirdCert and btnSecondCert to pick level 3 or 2 and
 * the matching background. setProperty then redraws the item from a status record, where status 1
 * uses that level to choose the background and result icon. The same method also enables or
 * disables the item.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

public class LimitCert extends LimitComplexImage implements Bindable {
	
	private int secondCertId;
	private int thirdCertId;
	private int ownId;
	
	public LimitCert(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		backgroundLayout.setBackgroundResource(R.drawable.limit_bglev3);
		mainImage.setImageResource(R.drawable.limit_item_cert);
		
		// The id comes from the layout attributes; comparing it with the ids looked up by name
		// tells which of the two buttons this instance is.
		ownId = this.getId();
		
		thirdCertId = ClientEngine.getInstance().getResourceId("btnThirdCert", "id");
		secondCertId = ClientEngine.getInstance().getResourceId("btnSecondCert", "id");
		
		// Any other id keeps level 0 and the level-3 background set above.
		if (ownId == thirdCertId) {
			backgroundLayout.setBackgroundResource(R.drawable.limit_bglev3);
			level = 3;
		} else if (ownId == secondCertId) {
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
		
		if (key.compareTo("items") == 0) {
			DataRecord itemsData = (DataRecord)value;
			int status;
			if (itemsData != null) {
				status = Integer.parseInt((String)itemsData.get("status"));
				switch (status) {
				case 0:
					backgroundLayout.setBackgroundResource(R.drawable.limit_itembg_s0_lall);
					iconImage.setVisibility(INVISIBLE);
					mainImage.setSelected(false);
					break;
				case 1:
					// With level 0 neither case matches, so the background and icon stay as they
					// were while the view is still marked selected.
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
				// When this view itself is selected, the level and background from its id are
				// restored over the status background. For status 0, 2 or 3, this resets the
				// background to the level one.
				if (this.isSelected()) {
					if (ownId == thirdCertId) {
						backgroundLayout.setBackgroundResource(R.drawable.limit_bglev3);
						level = 3;
					} else if (ownId == secondCertId) {
						backgroundLayout.setBackgroundResource(R.drawable.limit_bglev2);
						level = 2;
					}
				}
			}
		} else if (key.compareTo("enabled") == 0 && value != null &&
					(value instanceof Boolean || value instanceof Double)) {
			boolean enabled = false;
			
			if (value instanceof Boolean) {
				enabled = (Boolean)value;
			} else if (value instanceof Double) {
				enabled = ((Double)value).intValue() == 1;
			}
			this.setEnabled(enabled);
		} else {
			ret = false;
		}
		
		return ret;
	}

}
