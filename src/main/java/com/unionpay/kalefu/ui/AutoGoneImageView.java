/*
 * Text view that hides itself three seconds after being shown. Each setVisibility(VISIBLE) posts a
 * HideTask on a Handler bound to the calling thread's looper, and the constructor posts one as
 * well; earlier posts are not cancelled.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoGoneImageView extends TextView {

	public AutoGoneImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVisibility(GONE);
		Handler handler = new Handler();
		HideTask hideTask = new HideTask(this);
		handler.postDelayed(hideTask, 3000);
	}
	
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		if(visibility == VISIBLE){
			Handler handler = new Handler();
			HideTask task = new HideTask(this);
			handler.postDelayed(task, 3000);
		}
	}

}
