/*
 * An ImageView whose image is loaded through SkinHelper from the path in its view tag, only when
 * built from XML attributes.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinTrainImageView extends ImageView {

	private Drawable imageDrawable;
	
	public SkinTrainImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(getTag()!=null){
			String tag=(String)getTag();
			if(imageDrawable==null){
				imageDrawable = SkinHelper.loadDrawable(tag,context);
				// The result is set even when it is null, which clears any image given by the
				// attributes.
				setImageDrawable(imageDrawable);
			}
		}
		
	}



}
