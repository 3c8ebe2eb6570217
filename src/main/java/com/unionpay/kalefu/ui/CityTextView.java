/*
 * Tints the text view's background from the skin entry "train_title_bg_color" when it is built: a
 * value ending in ".png" is loaded as a drawable, and any other value is parsed as a color. A
 * missing entry or value leaves the default background.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midario.client.frame.model.SkinColor;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class CityTextView  extends TextView{
	
	 public CityTextView(Context ctx, AttributeSet as)
	    {
		 super(ctx, as);
		 SkinColor skinString=SkinHelper.getSkinColor("train_title_bg_color", ctx);
			if(skinString!=null)
			{
				String colorString=skinString.getValue();
				if(colorString==null) return;
				if(colorString.endsWith(".png"))
				{
					// The image path is the part before the first underscore, then a slash, then
					// the whole value. For example, "train_bg.png" becomes "train/train_bg.png".
					Drawable drawable1 = SkinHelper.loadDrawable(colorString.split("_")[0]+"/"+colorString, ctx);
					if(drawable1!=null)
					this.setBackgroundDrawable(drawable1);
				}
				else
				{
					if(colorString!=null)
					this.setBackgroundColor(Color.parseColor(colorString));
				}
				
			}
	    }

}
