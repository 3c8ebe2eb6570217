/*
 * Image view for script-driven pages whose only supported property, imageurl, starts an
 * asynchronous load that a BitmapViewSetter applies to this view. Reading properties and setting
 * items do nothing.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.ui.util.AsyncImageLoader;

import script.engine.core.data.DataRecord;

/**
 * 自定义ImageView控件
 *
 * @hide
 */
public class HPImageView extends ImageView implements Bindable {

    /**
     * One loader per view, created in the constructor.
     */
    private AsyncImageLoader imageLoader = null;

    /**
     * 自定义的ImageView控件构造器
     */
    public HPImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
	imageLoader = new AsyncImageLoader();
    }

    @Override
    public final Object getProperty(String propName) {
	// ImageView不支持getProperty属性
	return null;
    }

    @Override
    public final void setItems(DataRecord items) {
	// ImageView不支持setItems属性
    }

    @Override
    public final boolean setProperty(String propName, Object pvalue) {
	// 异步加载图片，并为视图设置图片
	if (propName.equals("imageurl")) {
	    // The URL string is passed twice, as both of the first two arguments.
	    this.imageLoader.loadImage(pvalue.toString(),
		    pvalue.toString(), this, new BitmapViewSetter(this));

	}
	// Returns false in every case, including after starting a load.
	return false;
    }
}
