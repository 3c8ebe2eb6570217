/*
 * Undoes the city picker's view swap by putting the current page's main view back into the
 * drawer's content layout, then redraws the drawer.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

import com.midario.client.frame.ClientEngine;

final class CityPickerBackListener
    implements View.OnClickListener
{
    final CityPickerClickListener parent;

    CityPickerBackListener(CityPickerClickListener paramCityPickerClickListener)
    {
      this.parent = paramCityPickerClickListener;
    }

    @Override
    public final void onClick(View paramView)
    {
      // Clearing first removes the picker layout, so only the page view is left in the content
      // layout.
      ClientEngine.getInstance().drawer.getContentLayout().removeAllViews();
      ClientEngine.getInstance().drawer.getContentLayout().addView(ClientEngine.getInstance().getCurrentPage().getMainView());
      ClientEngine.getInstance().getCurrentPage().getMainView().getTag();
      ClientEngine.getInstance().drawer.invalidate();
    }
  }
