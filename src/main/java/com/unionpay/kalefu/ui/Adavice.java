/*
 * Advert handle image. It shows the skin image "main/ad.png", or the bundled ad drawable when the
 * skin has none, and starts a two-stage shake animation. The constructor also opens a connection
 * to MainMenu.adImageUrl and compares the reply's last-modified time with the stored
 * "MARKETEVENT_TIME" preference before setting the image.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.net.HttpURLConnection;
import java.net.URL;

public class Adavice extends ImageView {
	private Drawable adDrawable;
	/**
	 * Last measured height of any instance, shared statically; -1 until onSizeChanged first runs.
	 */
	public static int height = -1;
	String marketEventKey = "MARKETEVENT_TIME";
	private Context context;
	public Adavice(Context context, AttributeSet attr){
        super(context, attr);
        this.context = context;

        adDrawable = loadAdDrawable();
        if (adDrawable != null) {
			this.setImageDrawable(adDrawable);
		}else{
			this.setImageResource(R.drawable.ad);
		}
        // Failures in this block are printed and swallowed, including a preference value that
        // Long.parseLong cannot read. The view is then still registered and animated below.
        try {
        	HttpURLConnection connection = (HttpURLConnection) new URL(MainMenu.adImageUrl).openConnection();
			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long time_stamp = connection.getLastModified();

				Object verifyTimeObject = ClientEngine.getInstance().readPreference(marketEventKey);
				if(verifyTimeObject == null) {
					if (adDrawable != null) {
						this.setImageDrawable(adDrawable);
					}else{
						this.setImageResource(R.drawable.ad);
					}
				}else{
					long verifyTime = Long.parseLong(verifyTimeObject.toString());
					if(time_stamp > verifyTime){
						if (adDrawable != null) {
							this.setImageDrawable(adDrawable);
						} else {
							this.setImageResource(R.drawable.ad);
						}
					}else{
						if (adDrawable != null) {
							this.setImageDrawable(adDrawable);
						} else {
							this.setImageResource(R.drawable.ad);
						}
					}
				}
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }

		// Registered in MainMenu.pendingItems before the first swing from 0 to -10 degrees, whose
		// listener is given stage 1.
		MainMenu.pendingItems.add(this);
		rotate(0, -10, new ShakeAnimationListener(this, 1), 0);

	}
	/**
	 * RotateAnimation built from two angles pivots at the view's top-left corner. Each swing lasts
	 * 1000 ms, and fillAfter holds the end angle once it stops.
	 */
	final void rotate(float begin, float end, ShakeAnimationListener listener,
			long offset) {
		RotateAnimation anim = new RotateAnimation(begin,end);
		anim.setDuration(1000);
		anim.setFillAfter(true);
		anim.setStartTime(offset);
		anim.setAnimationListener(listener);
		this.startAnimation(anim);
	}
	
	public final Drawable loadAdDrawable(){
		return SkinHelper.loadDrawable("main/ad.png", context);
	}
	
	/**
	 * true stops the shake by clearing the animation; false starts the wider swing from -10 to 9
	 * degrees with a stage-2 listener.
	 */
	protected final void toggleRotation(boolean stopNow){
		if(stopNow) {
			this.clearAnimation();
		} else {
			rotate(-10, 9, new ShakeAnimationListener(this, 2), 0);
		}
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height = this.getHeight();
	}	
	
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		// Every listener set from outside is wrapped in ClickTimestampLogger, which receives both
		// this view and the original listener.
		super.setOnClickListener(new ClickTimestampLogger(this, onClickListener));
	}
}
