/*
 * On each toggle, hides the static HomeViewHolder.adImage view with View.GONE, so it also takes no
 * layout space.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

final class AdaviceHideCallback implements DrawerToggleCallback {

  final AdaviceView view;

  AdaviceHideCallback(final AdaviceView adaviceView) {
    view = adaviceView;
  }

  @Override
  public final void onToggle() {
    HomeViewHolder.adImage.setVisibility(View.GONE);
  }
}
