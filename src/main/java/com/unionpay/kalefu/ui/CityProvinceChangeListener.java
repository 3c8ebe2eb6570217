package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.datapicker.ArrayWheelAdapter;
import com.unionpay.kalefu.datapicker.WheelChangeListener;

/**
 * On province change, reloads the city wheel and the first city's districts, resetting both to the
 * first entry.
 */
final class CityProvinceChangeListener implements WheelChangeListener {
    final HPCitySelector selector;

    CityProvinceChangeListener(HPCitySelector selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final void onChanged(int index) {
        // Provinces without a city list empty both lower wheels rather than leaving stale entries.
        String[] cities = (String[]) selector.cities.get(selector.provinces[index]);
        if(cities != null) {
            selector.cityWheel.setAdapter(new ArrayWheelAdapter(cities, (byte)0x00));
            selector.cityWheel.setCurrentItem(0);
            // Assumes the city array has at least one entry; an empty array throws here.
            String[] districts = (String[]) selector.districts.get(((String[]) selector.cities.get(selector.provinces[index]))[0]);
            if(districts != null) {
                selector.districtWheel.setAdapter(new ArrayWheelAdapter(districts, (byte)0x00));
                selector.districtWheel.setCurrentItem(0);
            } else {
                selector.districtWheel.setAdapter(new ArrayWheelAdapter(new String[0], (byte)0x00));
            }
        } else {
            selector.cityWheel.setAdapter(new ArrayWheelAdapter(new String[0], (byte)0x00));
            selector.districtWheel.setAdapter(new ArrayWheelAdapter(new String[0], (byte)0x00));
        }

    }
}
