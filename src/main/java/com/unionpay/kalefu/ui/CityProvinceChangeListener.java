/*
 * Carries a province change down to the city and district wheels of HPCitySelector. The chosen
 * province's cities fill monthWheel, the first city's districts fill dayWheel, and each wheel is
 * reset to its first item.
 */
package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.datapicker.ArrayWheelAdapter;
import com.unionpay.kalefu.datapicker.WheelChangeListener;

final class CityProvinceChangeListener implements WheelChangeListener {
    final HPCitySelector selector;

    CityProvinceChangeListener(HPCitySelector selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final void onChanged(int index) {
        String[] cities = (String[]) selector.cityMap.get(selector.provinces[index]);
        if(cities != null) {
            selector.monthWheel.setAdapter(new ArrayWheelAdapter(cities, (byte)0x00));
            selector.monthWheel.setCurrentItem(0);
            // Districts are taken for city 0 because the city wheel was just reset to its first
            // item.
            String[] districts = (String[]) selector.districtMap.get(((String[]) selector.cityMap.get(selector.provinces[index]))[0]);
            if(districts != null) {
                selector.dayWheel.setAdapter(new ArrayWheelAdapter(districts, (byte)0x00));
                selector.dayWheel.setCurrentItem(0);
            } else {
                selector.dayWheel.setAdapter(new ArrayWheelAdapter(new String[0], (byte)0x00));
            }
        } else {
            // If the province has no city list, both lower wheels are emptied.
            selector.monthWheel.setAdapter(new ArrayWheelAdapter(new String[0], (byte)0x00));
            selector.dayWheel.setAdapter(new ArrayWheelAdapter(new String[0], (byte)0x00));
        }

    }
}
