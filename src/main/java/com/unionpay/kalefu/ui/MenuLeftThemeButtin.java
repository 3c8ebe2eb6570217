/*
 * Builds a skin button whose background comes from its view tag. A tag of the form
 * "normal@@pressed" loads a pair of images, and touch events switch between them. A plain tag
 * loads one image only if that skin file exists. Each instance adds itself to
 * MainMenu.pendingItems, and on lift it calls the listener set by setListener.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brimenex.kafubao.MainMenu;
import com.unionpay.kalefu.ui.util.SkinHelper;

/**
 * 皮肤按钮
 * 
 */
public class MenuLeftThemeButtin extends Button{
	/**
	 * Called on each touch-up, whether or not a background pair loaded.
	 */
	private SkinSelectionCallback listener;
	private Drawable normalDrawable, pressedDrawable;
	/**
	 * True only when both images of a pair loaded; it gates the background swap in onTouchEvent.
	 */
	private boolean hasBackground = false;
	private Context context;

	/**
	 * 构造函数 加入待加载item
	 * @param context
	 * @param attrs
	 */
	public MenuLeftThemeButtin(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadThemeFromTag();
		// Registered after loading, whether or not any image was found.
		MainMenu.pendingItems.add(this);
	}

	public MenuLeftThemeButtin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		loadThemeFromTag();
		MainMenu.pendingItems.add(this);
	}
	
	/**
	 * 加载皮肤
	 */
	public final void loadThemeFromTag(){
		// The tag comes from the layout attributes and is already set when the constructor calls
		// this.
		String skinKey = (String)getTag();
		if(skinKey == null) return;
		if(skinKey.contains("@@")) 
		{
			String[] skinKeys = skinKey.split("@@");
			if(skinKeys != null && skinKeys.length == 2)
			{
				normalDrawable = null;
				pressedDrawable = null;
				normalDrawable = SkinHelper.loadDrawable(skinKeys[0],context);
				pressedDrawable = SkinHelper.loadDrawable(skinKeys[1],context);	
				// If either image is missing, the background is left unchanged and touches do not
				// swap images.
				if(normalDrawable != null && pressedDrawable != null){
					hasBackground = true;
					setBackgroundDrawable(normalDrawable);
				}
			}
		} else {
			// A single key is loaded only after its skin file is found.
			if(SkinHelper.skinFileExists(context, skinKey)){
				Drawable d = SkinHelper.loadDrawable(skinKey,context);
				if(d != null)
					setBackgroundDrawable(d);
			}
		}
	}

	public final void setListener(SkinSelectionCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On lift the pressed image is set; any other action, such as down, move or cancel, sets
		// the normal image, so the pressed look remains after the finger leaves.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(listener != null){
				listener.onSkinSelected();
			}
			// Without an image pair, the listener still fires but the background is not touched.
			if(!hasBackground) return super.onTouchEvent(event);
			setBackgroundDrawable(pressedDrawable);		
		}else{
			if(!hasBackground) return super.onTouchEvent(event);
			setBackgroundDrawable(normalDrawable);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}
}
