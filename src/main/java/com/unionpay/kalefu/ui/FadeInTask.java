/*
 * Fades a train button's departure and arrival station views in over 250 ms. A SwapTextListener
 * swaps their texts as the fade starts, so the stations reappear in each other's places.
 */
package com.unionpay.kalefu.ui;

import android.view.animation.AlphaAnimation;

final class FadeInTask implements Runnable
{
    final TrainButtonClickListener host;

    FadeInTask(TrainButtonClickListener paramTrainButtonClickListener)
    {
      this.host = paramTrainButtonClickListener;
    }

    @Override
    public final void run()
    {
      AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
      localAlphaAnimation.setDuration(250L);
      // FillAfter keeps both views fully opaque after the animation ends, instead of snapping back
      // to the starting alpha.
      localAlphaAnimation.setFillAfter(true);
      localAlphaAnimation.setAnimationListener(new SwapTextListener(this));
      this.host.button.depStationView.startAnimation(localAlphaAnimation);
      this.host.button.arriveStationView.startAnimation(localAlphaAnimation);
    }
  }
