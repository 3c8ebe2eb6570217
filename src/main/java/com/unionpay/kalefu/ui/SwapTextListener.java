/*
 * Swaps a train button's departure and arrival station texts when FadeInTask's fade-in starts, so
 * the views come back showing each other's station.
 */
package com.unionpay.kalefu.ui;

import android.view.animation.Animation;

final class SwapTextListener
    implements Animation.AnimationListener
{
    final FadeInTask fadeTask;

    SwapTextListener(FadeInTask paramFadeInTask)
    {
      this.fadeTask = paramFadeInTask;
    }

    @Override
    public final void onAnimationEnd(Animation paramAnimation)
    {
    }

    @Override
    public final void onAnimationRepeat(Animation paramAnimation)
    {
    }

    @Override
    public final void onAnimationStart(Animation paramAnimation)
    {
      // Both texts are read before either is set; setting one first would lose the original
      // departure text.
      String str1 = this.fadeTask.host.button.depStationView.getText().toString();
      String str2 = this.fadeTask.host.button.arriveStationView.getText().toString();
      this.fadeTask.host.button.depStationView.setText(str2);
      this.fadeTask.host.button.arriveStationView.setText(str1);
    }
  }
