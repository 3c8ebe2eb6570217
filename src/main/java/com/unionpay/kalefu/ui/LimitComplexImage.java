/*
 * Base for the limit items. It inflates compleximage into itself and keeps the background layout,
 * main image and result icon for subclasses to restyle. level starts at 0, and subclasses set it
 * to 2 or 3.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;

public class LimitComplexImage extends RelativeLayout {
	
	protected RelativeLayout container;
	protected RelativeLayout backgroundLayout;
	protected ImageView mainImage;
	protected ImageView iconImage;
	
	protected int level = 0;
	
	public LimitComplexImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflating with a root returns that root, so container is this view itself.
		container = (RelativeLayout)mInflater.inflate(R.layout.compleximage, this);
		
		backgroundLayout = (RelativeLayout)container.findViewById(R.id.layout);
		mainImage = (ImageView)container.findViewById(R.id.ivCIMain);
		iconImage = (ImageView)container.findViewById(R.id.ivCIIcon);
	}

}
