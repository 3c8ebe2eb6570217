/*
 * Builds a home-menu button whose background swaps between a normal and a pressed image, named by
 * a key of the form "normal@@pressed". Loaded images go into a static cache keyed by skin path and
 * shared by all instances, so later buttons reuse them until clearCache empties it. onMeasure
 * fixes the size from the screen width, ignoring the measure specs.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页菜单项button
 * 
 */
public class MainImageButton extends ImageButton{
	/**
	 * Static, so entries outlive each button and are shared until clearCache.
	 */
	private static Map<String,Drawable> drawableCache = new HashMap<String,Drawable>();
	protected  boolean drawablesLoaded = false;
	private Drawable normalDrawable;
	private Drawable pressedDrawable;
	
	/**
	 * 构造函数：加载主皮肤图片
	 */
	public MainImageButton(Context context, AttributeSet attrs,  
			String skinKey){
		super(context, attrs);
		// A key without "@@" or without exactly two parts leaves the default background and
		// drawablesLoaded false.
		if(skinKey != null && skinKey.contains("@@")) 
		{
			String[] skinKeys = skinKey.split("@@");
			if(skinKeys != null && skinKeys.length == 2)
			{
				// A cached image is used first; SkinHelper loads only on a miss.
				if(drawableCache.get(skinKeys[0]) != null)
					normalDrawable = drawableCache.get(skinKeys[0]);
				if(normalDrawable == null)
					normalDrawable = SkinHelper.loadDrawable(skinKeys[0],context);
				if(drawableCache.get(skinKeys[1]) !=null)
					pressedDrawable = drawableCache.get(skinKeys[1]);
				if(pressedDrawable == null)
					pressedDrawable = SkinHelper.loadDrawable(skinKeys[1],context);
				
				// Images are cached only when both load, so a half-loaded pair is never stored.
				if(normalDrawable == null || pressedDrawable == null){
					drawablesLoaded = false;
				}  else{
					drawableCache.put(skinKeys[0], normalDrawable);
					drawableCache.put(skinKeys[1], pressedDrawable);
					// A StateListDrawable uses the first matching state, so the empty catch-all
					// state must be added last.
					StateListDrawable states = new StateListDrawable();
					states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
					states.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
					states.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);
					states.addState(new int[]{}, normalDrawable);
					setBackgroundDrawable(states);
					drawablesLoaded = true;
				}
			}
		}
	}
	
	public static void clearCache(){
		for(String key : drawableCache.keySet()){
			drawableCache.get(key);
		}
		// After clearing, the next constructor loads its images through SkinHelper again.
		drawableCache.clear();
		
	    System.gc();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a screen width of 720 and a dimension of 40, w is (720 - 40) / 2 = 340, and h is
		// 340 * 7 / 6 truncated to 396.
		int w = (int) (MainMenu.screenWidth - getResources().getDimension(R.dimen.menu_main_dp)) / 2;	
		int h = (int) (w * (7d/6d));
		setMeasuredDimension(w, h);		
	} 
}
