/*
 * Image view that loads the loading animation and starts it in its constructor, so it animates as
 * soon as it is inflated.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brimenex.kafubao.R;

public class UpLoading extends ImageView {
	public UpLoading(Context contex, AttributeSet attrs) {
		super(contex, attrs);

		Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.loading);

		this.startAnimation(ani); // 开始播放动画

	}
}
