/*
 * A TextView whose background is a skin image named by its view tag, loaded through SkinHelper
 * when the view is built. Only the attribute-set constructor, the one used for XML inflation, also
 * adds the view to MainMenu.pendingItems and registers it with the first pending FramePage.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.FramePage;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinMainTextView extends TextView {

	private Drawable backgroundDrawable;

	public SkinMainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MainMenu.pendingItems.add(this);
		// The skin is applied first, then the view is registered with element 0 of ClientEngine's
		// pending pages, so at least one page must be pending when the view is inflated.
		applySkin(context);
		
		((FramePage)ClientEngine.getInstance().getPendingPages().get(0)).registerView(this);
		
		
	}

	public SkinMainTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applySkin(context);
	}

	public SkinMainTextView(Context context) {
		super(context);
		applySkin(context);
	}

	/**
	 * A null tag keeps the current background; if SkinHelper finds nothing, only the tag
	 * "main/theme.png" falls back to R.drawable.theme.
	 */
	public final void applySkin(Context context) {
		String drawable = (String) getTag();
		if (drawable != null) {
			backgroundDrawable = SkinHelper.loadDrawable(drawable, context);
			if (backgroundDrawable != null) {
				this.setBackgroundDrawable(backgroundDrawable);
			}else if("main/theme.png".equals(drawable)){
				this.setBackgroundResource(R.drawable.theme);
			}
		}
	}

}
