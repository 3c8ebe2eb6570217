/*
 * Refills the district wheel (dayWheel) when the city wheel (monthWheel) changes. It finds the
 * city list of the province chosen on yearWheel, then looks up that city's districts in
 * districtMap.
 */
package com.unionpay.kalefu.ui;

import com.unionpay.kalefu.datapicker.ArrayWheelAdapter;
import com.unionpay.kalefu.datapicker.WheelChangeListener;

final class CityChangeListener implements WheelChangeListener {
    final HPCitySelector selector;

    CityChangeListener(HPCitySelector selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final void onChanged(int index) {
        // The index argument is not used; both positions are read from the wheels, and the city
        // name found this way is the key into districtMap.
        String[] districts = (String[]) selector.districtMap.get(((String[]) selector.cityMap.get(selector.provinces[selector.yearWheel
                .getCurrentItem()]))[selector.monthWheel.getCurrentItem()]);
        if(districts != null) {
            selector.dayWheel.setAdapter(new ArrayWheelAdapter(districts, (byte)0x00));
            selector.dayWheel.setCurrentItem(0);
        } else {
            // A city with no district entry gets an empty adapter, so no districts from the
            // previous city stay on the wheel.
            selector.dayWheel.setAdapter(new ArrayWheelAdapter(new String[0], (byte)0x00));
        }

    }
}
