/*
 * Selects the company option: isNormal becomes false, the company name row is shown, and the
 * company radio is drawn active while the person radio is drawn inactive.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import com.brimenex.kafubao.R;

final class SwiperOptionTwoListener
    implements View.OnClickListener
{
    final BuySwiperView view;

    SwiperOptionTwoListener(BuySwiperView paramBuySwiperView)
    {
      this.view = paramBuySwiperView;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.view.isNormal = false;
      this.view.companyNameLayout.setVisibility(View.VISIBLE);
      this.view.personButton.setBackgroundResource(R.drawable.radio);
      this.view.companyButton.setBackgroundResource(R.drawable.radioactive);
    }
  }
