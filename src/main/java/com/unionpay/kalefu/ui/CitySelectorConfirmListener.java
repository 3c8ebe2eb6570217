/*
 * Confirms the city choice by reading the province, city and district from the three wheels,
 * writing them into the selector's text view and closing the dialog.
 */
package com.unionpay.kalefu.ui;

import android.content.res.Resources;
import android.view.View;

import com.brimenex.kafubao.R;

final class CitySelectorConfirmListener implements View.OnClickListener {
    final HPCitySelector selector;

    CitySelectorConfirmListener(HPCitySelector selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        String province = selector.provinces[selector.yearWheel.getCurrentItem()];
        String city = ((String[]) selector.cityMap.get(province))[selector.monthWheel.getCurrentItem()];
        // Stays empty when the city has no district list, so the text then ends with the two-space
        // separator.
        String district = "";
        if(selector.districtMap.get(city) != null) {
            district = ((String[]) selector.districtMap.get(city))[selector.dayWheel.getCurrentItem()];
        }

        // The parts are joined by two spaces; for example, province P, city C and district D give
        // "P  C  D".
        selector.selectedText = province + "  " + city + "  " + district;
        selector.timeText.setText(selector.selectedText);
        Resources resources = selector.getResources();
        selector.timeText.setTextColor(resources.getColor(R.color.vpos_default_text));
        selector.dialog.dismiss();
    }
}
