/*
 * Opens a city picker by inflating the train cities layout and putting it in place of the drawer's
 * content, with a title for either arrival or departure. The TextView to be filled is stored as
 * the tag of the page's main view. The picker's back button gets a CityPickerBackListener, which
 * restores that page view.
 */
package com.unionpay.kalefu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

final class CityPickerClickListener
    implements View.OnClickListener
{
    final TrainButton button;
    final String cityType;
    final TextView target;

    CityPickerClickListener(TrainButton paramTrainButton, String paramString, TextView paramTextView)
    {
      this.button = paramTrainButton;
      this.cityType = paramString;
      this.target = paramTextView;
    }

    @Override
    public final void onClick(View paramView)
    {
      paramView = LayoutInflater.from(this.button.getContext()).inflate(R.layout.traincities, null);
      ((ImageView)paramView.findViewById(R.id.btnToPrevView)).setOnClickListener(new CityPickerBackListener(this));
      TextView localTextView = (TextView)paramView.findViewById(R.id.tvCityName);
      // Any cityType other than "ArriveStation" gets the departure title.
      if (this.cityType.equals("ArriveStation"))
      {
        localTextView.setText("到达");
      }
      else
      {
        localTextView.setText("出发");
      }
      // The target is stored on the page's main view rather than on the picker layout, so it stays
      // reachable after the picker is removed and that view is restored.
      ClientEngine.getInstance().getCurrentPage().getMainView().setTag(this.target);
      ClientEngine.getInstance().drawer.getContentLayout().removeAllViews();
      ClientEngine.getInstance().drawer.getContentLayout().addView(paramView);
      ClientEngine.getInstance().drawer.invalidate();
    }
  }
