package com.brimenex.kafubao;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's flipper (robolectric.properties names it): Robolectric's own shadow of ViewAnimator only swaps the
 * children's visibility, so a flip's animations never start nor end; under this one the real ViewAnimator runs and
 * its animations pass with the looper's clock, as frames do on a device.
 */
@Implements(ViewAnimator.class)
public class FlipperShadow extends ShadowViewGroup {
}
