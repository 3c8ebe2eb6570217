/*
 * Drives a decaying shake of an Adavice view as a chain of rotations. Each rotation is started
 * from the end callback of the previous one, with a fresh listener for the next step.
 */
package com.unionpay.kalefu.ui;

import android.annotation.SuppressLint;
import android.view.animation.Animation;

@SuppressLint({ "NewApi" })
public final class ShakeAnimationListener implements Animation.AnimationListener
{
    final Adavice shakeView;
    private int shakeStep;
    
    public ShakeAnimationListener(final Adavice shakeView, final int shakeStep) {
        this.shakeView = shakeView;
        this.shakeStep = shakeStep;
    }
    
    // Each step starts the next, smaller swing; the last step restarts the shake after 10 seconds.
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The finished animation is cancelled before the next rotation starts on the same view.
        animation.cancel();
        // Each pair starts at the value the previous pair ended on and the size shrinks from 10 to
        // 0: -10 to 9, 9 to -8, -8 to 6, down to 1 to 0. Steps outside 1 to 9 end the chain.
        switch (this.shakeStep) {
            default: {
                break;
            }
            case 1: {
                this.shakeView.rotate(-10.0f, 9.0f, new ShakeAnimationListener(this.shakeView, 2), 0L);
                break;
            }
            case 2: {
                this.shakeView.rotate(9.0f, -8.0f, new ShakeAnimationListener(this.shakeView, 3), 0L);
                break;
            }
            case 3: {
                this.shakeView.rotate(-8.0f, 6.0f, new ShakeAnimationListener(this.shakeView, 4), 0L);
                break;
            }
            case 4: {
                this.shakeView.rotate(6.0f, -4.0f, new ShakeAnimationListener(this.shakeView, 5), 0L);
                break;
            }
            case 5: {
                this.shakeView.rotate(-4.0f, 3.0f, new ShakeAnimationListener(this.shakeView, 6), 0L);
                break;
            }
            case 6: {
                this.shakeView.rotate(3.0f, -2.0f, new ShakeAnimationListener(this.shakeView, 7), 0L);
                break;
            }
            case 7: {
                this.shakeView.rotate(-2.0f, 1.0f, new ShakeAnimationListener(this.shakeView, 8), 0L);
                break;
            }
            case 8: {
                this.shakeView.rotate(1.0f, 0.0f, new ShakeAnimationListener(this.shakeView, 9), 0L);
                break;
            }
            case 9: {
                this.shakeView.clearAnimation();
                // The restart repeats the first swing but attaches step 2, so steps 2 to 9 repeat
                // with no end of their own. No step creates a step-1 listener, so step 1 runs at
                // most once per chain.
                this.shakeView.rotate(-10.0f, 9.0f, new ShakeAnimationListener(this.shakeView, 2), 10000L);
                break;
            }
        }
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
