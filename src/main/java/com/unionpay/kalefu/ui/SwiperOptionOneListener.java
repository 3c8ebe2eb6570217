/*
 * Selects the person option: isNormal becomes true, the company name row is hidden, and the person
 * radio is drawn active while the company radio is drawn inactive.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import com.brimenex.kafubao.R;

final class SwiperOptionOneListener
    implements View.OnClickListener
{
    final BuySwiperView view;

    SwiperOptionOneListener(BuySwiperView paramBuySwiperView)
    {
      this.view = paramBuySwiperView;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.view.isNormal = true;
      this.view.companyNameLayout.setVisibility(View.GONE);
      this.view.personButton.setBackgroundResource(R.drawable.radioactive);
      this.view.companyButton.setBackgroundResource(R.drawable.radio);
    }
  }
