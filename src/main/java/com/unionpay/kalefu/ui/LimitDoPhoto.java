/*
 * Image view that holds raw photo bytes. Setting the text property stores a byte array, and
 * reading it returns that data Base64-encoded through CodecUtil, or null while none is set.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.util.CodecUtil;
import script.engine.core.data.DataRecord;

public class LimitDoPhoto extends ImageView implements Bindable  {

	private byte[] photoData;
	
	public LimitDoPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Object getProperty(String key) {
		if (key.compareTo("text") == 0) {
			if (photoData != null) {
				return CodecUtil.encodeBase64(photoData);
			}
		}
		return null;
	}

	@Override
	public final void setItems(DataRecord item) {

	}

	@Override
	public final boolean setProperty(String key, Object value) {
		if (key.compareTo("text") == 0) {
			// value must be a byte array or null; null makes getProperty return null.
			photoData = (byte[])value;
		}
		
		return false;
	}

}
