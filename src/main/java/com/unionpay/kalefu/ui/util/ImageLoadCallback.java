package com.unionpay.kalefu.ui.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * AsyncImageLoader 的结果回调，在 UI 线程上调用。
 */
public interface ImageLoadCallback {

	/**
	 * 图片加载完成
	 * 
	 * @param drawable
	 *            加载到的图片（BitmapDrawable）
	 * @param imageView
	 *            请求时传入的视图
	 */
	public void onImageLoaded(Drawable drawable, ImageView imageView);
}
