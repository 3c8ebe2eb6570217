package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.datapicker.ArrayWheelAdapter;
import com.unionpay.kalefu.datapicker.WheelChangeListener;

/**
 * On city change, reloads the district wheel for the selected province and city.
 */
final class CityChangeListener implements WheelChangeListener {
    final HPCitySelector selector;

    CityChangeListener(HPCitySelector selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final void onChanged(int index) {
        // Throws if the current province has no city list, since the null array is indexed.
        String[] districts = (String[]) selector.districts.get(((String[]) selector.cities.get(selector.provinces[selector.provinceWheel
                .getCurrentItem()]))[selector.cityWheel.getCurrentItem()]);
        if(districts != null) {
            selector.districtWheel.setAdapter(new ArrayWheelAdapter(districts, (byte)0x00));
            selector.districtWheel.setCurrentItem(0);
        } else {
            selector.districtWheel.setAdapter(new ArrayWheelAdapter(new String[0], (byte)0x00));
        }

    }
}
