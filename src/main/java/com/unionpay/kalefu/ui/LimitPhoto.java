/*
 * Image view that keeps the bytes of a photo. The text property stores a byte array, and reading
 * it back gives the Base64 form from CodecUtil, or null while nothing is stored.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.util.CodecUtil;
import script.engine.core.data.DataRecord;

public class LimitPhoto extends ImageView implements Bindable  {

	private byte[] photoData;
	
	public LimitPhoto(Context context, AttributeSet attrs) {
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
			// Accepts only a byte array or null; storing null makes getProperty return null again.
			photoData = (byte[])value;
		}
		
		return false;
	}

}
