/*
 * Animates a swap of the departure and arrival station rows. The two rows slide toward each
 * other's positions while both station labels fade out, then a FadeInTask runs once the slides
 * finish.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.brimenex.kafubao.R;

final class TrainButtonClickListener implements View.OnClickListener {
    final TrainButton button;

    TrainButtonClickListener(TrainButton button) {
        super();
        this.button = button;
    }

    public final void onClick(View view) {
        // Only the x coordinate in the window is used, as the slide distance.
        int[] location = new int[]{0, 0};
        ((View)this.button.arriveStationView.getParent()).getLocationInWindow(location);
        // With location[0] at 300 and fifth_dp at 20 pixels, the departure row slides 280 pixels
        // right and the arrival row 280 pixels left.
        TranslateAnimation slideAnimation = new TranslateAnimation(0f, ((float)(location[0] - this.button.getResources().getDimensionPixelSize(R.dimen.fifth_dp))), 0f, 0f);
        // The button's maxWidth value serves as the duration in milliseconds for every animation
        // here.
        slideAnimation.setDuration(((long)this.button.maxWidth));
        slideAnimation.setInterpolator(new OvershootInterpolator(0.8f));
        ((View)this.button.depStationView.getParent()).startAnimation(slideAnimation);
        slideAnimation = new TranslateAnimation(0f, ((float)(-location[0] + this.button.getResources().getDimensionPixelSize(R.dimen.fifth_dp))), 0f, 0f);
        slideAnimation.setDuration(((long)this.button.maxWidth));
        slideAnimation.setInterpolator(new OvershootInterpolator(0.8f));
        ((View)this.button.arriveStationView.getParent()).startAnimation(slideAnimation);
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(((long)this.button.maxWidth));
        // Fill-after keeps the labels transparent once the fade ends, until another animation
        // replaces it.
        fadeOut.setFillAfter(true);
        this.button.depStationView.startAnimation(fadeOut);
        // Both labels share one animation instance, so they fade in step.
        this.button.arriveStationView.startAnimation(fadeOut);
        // The delay equals the animation length, so the follow-up starts as the slides and fades
        // end.
        new Handler().postDelayed(new FadeInTask(this), ((long)this.button.maxWidth));
    }
}
