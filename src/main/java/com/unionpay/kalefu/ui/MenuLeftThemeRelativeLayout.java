/*
 * Builds the skin-selection panel from three theme buttons, each given its own click handler.
 * loadThemeDrawables gives each button its highlighted image when its skin key is current,
 * otherwise its plain image, taken from skin files with bundled resources as a fallback. The
 * static helpers used during a switch show how many seconds remain of a 30-second wait, or cover
 * the screen with a fading loading view. releaseResources removes that view and clears
 * SkinHelper's caches, so it must follow onSwitchStarting.
 */
package com.unionpay.kalefu.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

/**
 * 
 * 左侧皮肤
 * 
 */
public class MenuLeftThemeRelativeLayout extends RelativeLayout {
	   /**
	    * One toast is created on first use and then only has its text changed.
	    */
	   Toast toast;
	
	//view节点
	MenuLeftThemeButtin themeOneButton;
	MenuLeftThemeButtin themeTwoButton;
	MenuLeftThemeButtin themeThreeButton;
	
	//等待对话框
	private ProgressDialog progressDialog = null;
	//填充器
	LayoutInflater inflater = null;
	//忙碌状态
	boolean busy = false;
	//切换状态
	boolean switchEnabled = ! busy;
	//计数
	int countdown = 0;
	//当前窗口
	WindowManager windowManager = null;
	//等待视图
	View loadingView = null;
	//上下文
	Context context;
	
	/**
	 * 构造函数 加载皮肤
	 * @param context
	 * @param attrs
	 */
	public MenuLeftThemeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		View theme_layout = inflater.inflate(R.layout.leftmenu_theme, this);
		themeOneButton = (MenuLeftThemeButtin) theme_layout.findViewById(R.id.theme_one);
		themeTwoButton = (MenuLeftThemeButtin) theme_layout.findViewById(R.id.theme_two);
		themeThreeButton = (MenuLeftThemeButtin) theme_layout.findViewById(R.id.theme_three);
		// The backgrounds are set after inflation, replacing any image the buttons loaded from
		// their own tags.
		loadThemeDrawables(context);
		themeOneButton.setListener(new SkinJyClickHandler(this, context));
		themeTwoButton.setListener(new SkinZsClickHandler(this, context));
		themeThreeButton.setListener(new SkinWqbClickHandler(this, context));
	}
	
	/**
	 * 
	 * 工具方法： 解码图片
	 * 
	 * @param id
	 * @return
	 */
	private Drawable decodeDrawable(int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);

		// A resource that cannot be decoded gives null, which is then passed on as the background.
		if (bitmap == null) {
			return null;
		}

		return new BitmapDrawable(bitmap);
	}

	/**
	 * 提示距离可再次换肤的剩余秒数
	 * @param layout
	 */
	static void onSwitchDisabled(MenuLeftThemeRelativeLayout layout) {
		if (layout.toast == null) {
			layout.toast = Toast.makeText(layout.context,
					30 - layout.countdown + "秒后才能再次换肤,请耐心等待...", Toast.LENGTH_SHORT);
		} else {
			layout.toast.setText(30 - layout.countdown + "秒后才能再次换肤,请耐心等待...");
		}
		layout.toast.show();
	}

	/**
	 * 显示全屏等待视图
	 * @param layout
	 */
	static void onSwitchStarting(MenuLeftThemeRelativeLayout layout) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 24, -3);
		layout.windowManager = (WindowManager) layout.context.getSystemService(Context.WINDOW_SERVICE);
		layout.loadingView = layout.inflater.inflate(R.layout.loading, null);
		// Fades the loading view from 30% to full opacity over 500 ms.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(500L);
		layout.loadingView.startAnimation(animation);
		// Added straight to the window manager, so it stays over the screen until releaseResources
		// removes loadingView; each call inflates a new view into that field.
		layout.windowManager.addView(layout.loadingView, params);
	}

	/**
	 * 释放数据
	 */
	public final void releaseResources() {
		//关闭对话框
		if(progressDialog != null && progressDialog.isShowing()){  
			progressDialog.dismiss();
        }  
		// Assumes onSwitchStarting has run, so windowManager and loadingView are set.
		windowManager.removeView(loadingView);
		// Both SkinHelper caches are cleared so images load again under the new skin.
		SkinHelper.clearDrawableCache();
		SkinHelper.clearBitmapCache();
	    System.gc();
	}
	
	/**
	 * 加载皮肤
	 * @param context
	 */
	public final void loadThemeDrawables(Context context) {
		Drawable jyDrawable = SkinHelper.loadDrawable("main/theme_jy.png",context);
		Drawable jyhoverDrawable = SkinHelper.loadDrawable("main/theme_jyhover.png",context);
		
		Drawable zsDrawable = SkinHelper.loadDrawable("main/theme_diamond.png",context);
		Drawable zshoverDrawable = SkinHelper.loadDrawable("main/theme_diamondhover.png",context);
		
		Drawable wqbDrawable = SkinHelper.loadDrawable("main/theme_tennis.png",context);
		Drawable wqbhoverDrawable = SkinHelper.loadDrawable("main/theme_tennishover.png",context);
		// The current key is compared with "skin/zs/", "skin/jy/" and "skin/wqb/" to pick the
		// highlighted image for each button.
		String skinkey = SkinHelper.getSkinKey(context);
		// If either skin-file image is missing, both choices fall back to bundled resources; with
		// key "skin/zs/" and no files, the button shows R.drawable.theme_diamondhover.
		if(zshoverDrawable == null || zsDrawable == null){							
			themeTwoButton.setBackgroundDrawable("skin/zs/".equals(skinkey) ? decodeDrawable(R.drawable.theme_diamondhover): decodeDrawable(R.drawable.theme_diamond));
		}else{				
			themeTwoButton.setBackgroundDrawable("skin/zs/".equals(skinkey) ? zshoverDrawable: zsDrawable);			 
		}	
		
		if(jyhoverDrawable == null || jyDrawable == null){							
			themeOneButton.setBackgroundDrawable("skin/jy/".equals(skinkey) ? decodeDrawable(R.drawable.theme_jyhover): decodeDrawable(R.drawable.theme_jy));
		}else{				
			themeOneButton.setBackgroundDrawable("skin/jy/".equals(skinkey) ? jyhoverDrawable: jyDrawable);			 
		}		
		 
		if(wqbhoverDrawable == null || wqbDrawable == null){							
			themeThreeButton.setBackgroundDrawable("skin/wqb/".equals(skinkey) ? decodeDrawable(R.drawable.theme_tennishover): decodeDrawable(R.drawable.theme_tennis));
		}else{				
			themeThreeButton.setBackgroundDrawable("skin/wqb/".equals(skinkey) ? wqbhoverDrawable: wqbDrawable);			 
		}			 
	}
}
