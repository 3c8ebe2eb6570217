/*
 * Inflates the advert layout into itself, attaches AdaviceHideCallback as the sliding drawer's
 * listener, and publishes the drawer handle, an Adavice, through the static adHandle.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;

public class AdaviceView extends LinearLayout {
	private LayoutInflater inflater=null;
	private MultiDirectionSlidingDrawer drawer;
	public static Adavice adHandle;
	public AdaviceView(Context context, AttributeSet attr){
        super(context, attr);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.adaviceview, this);
        
        drawer = (MultiDirectionSlidingDrawer) this.findViewById(R.id.drawer);
        drawer.setDrawerListener(new AdaviceHideCallback(this));
        
        // Static, so each new instance replaces the handle stored by the previous one.
        adHandle = (Adavice) this.findViewById(R.id.handle);
	}

}
