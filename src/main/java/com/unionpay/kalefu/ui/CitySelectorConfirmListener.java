package com.unionpay.kalefu.ui;

import android.content.res.Resources;
import android.view.View;

import com.brimenex.kafubao.R;

/**
 * Builds the "province  city  district" text, shows it, and closes the dialog.
 */
final class CitySelectorConfirmListener implements View.OnClickListener {
    final HPCitySelector selector;

    CitySelectorConfirmListener(HPCitySelector selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        String province = selector.provinces[selector.provinceWheel.getCurrentItem()];
        String city = ((String[]) selector.cities.get(province))[selector.cityWheel.getCurrentItem()];
        // Cities without districts leave the district part empty, so the text ends with two
        // spaces.
        String district = "";
        if(selector.districts.get(city) != null) {
            district = ((String[]) selector.districts.get(city))[selector.districtWheel.getCurrentItem()];
        }

        // Two spaces separate the parts, e.g. "A  B  C".
        selector.selectedValue = province + "  " + city + "  " + district;
        selector.resultText.setText(selector.selectedValue);
        Resources resources = selector.getResources();
        selector.resultText.setTextColor(resources.getColor(R.color.vpos_default_text));
        selector.selectorDialog.dismiss();
    }
}
