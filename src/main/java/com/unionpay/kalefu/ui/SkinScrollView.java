/*
 * A ScrollView whose background is always the skin image "main/leftbg1280720.jpg", ignoring the
 * view tag; when SkinHelper returns null the bundled R.drawable.leftbg1280720 is used instead.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinScrollView extends ScrollView {

	private Drawable skinDrawable;

	public SkinScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		applySkin(context);
		// Only this constructor adds the view to MainMenu.pendingItems, and it does so after the
		// background is set.
		MainMenu.pendingItems.add(this);
		
	}

	public SkinScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applySkin(context);
	}

	public SkinScrollView(Context context) {
		super(context);
		applySkin(context);
	}


	public final void applySkin(Context context) {	
		skinDrawable = SkinHelper.loadDrawable("main/leftbg1280720.jpg", context);
		if (skinDrawable != null) {
			this.setBackgroundDrawable(skinDrawable);
		}else{
			this.setBackgroundResource(R.drawable.leftbg1280720);
		}
		
	}
	

}
