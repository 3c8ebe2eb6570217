package com.midario.client.frame.model;

import android.graphics.drawable.Drawable;

/**
 * 皮肤配置项：皮肤颜色文件中某个键的取值，是颜色值（如 "#FF6600"）或以 .png 结尾的图片名。
 * skin.getColor 把它交给脚本，页面定义的 titlebgcolor 再把它交回页面作标题栏背景。
 */
public final class SkinColor {
	/** 配置文件中的原始取值 */
	private String value;
	/** 颜色值 */
	private String color;
	/** 图片 */
	private Drawable drawable;
	/** 是否使用图片 */
	private boolean useImage;

	/**
	 * 解析配置文件中的取值
	 */
	public final void parse(String text) {
		this.value = (text == null) ? null : text.trim();
	}

	public final String getValue() {
		return this.value;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	/**
	 * 不带 "#" 的颜色值，未设置颜色时取原始值
	 */
	public final String getColorHex() {
		String c = (this.color != null) ? this.color : this.value;
		return (c != null && c.startsWith("#")) ? c.substring(1) : c;
	}

	public final void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public final Drawable getDrawable() {
		return this.drawable;
	}

	public final void setUseImage(boolean useImage) {
		this.useImage = useImage;
	}

	/**
	 * 使用图片且图片已加载
	 */
	public final boolean hasDrawable() {
		return this.useImage && this.drawable != null;
	}
}
