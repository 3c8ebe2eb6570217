/*
 * Filters the city index as the user types. Only afterTextChanged acts: it scans every entry of
 * owner.cityNames and passes the matches to owner.cityList.setLetters.
 */
package com.unionpay.kalefu.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

/**
 * Narrows the city index to the names that contain the typed text; empty text shows them all.
 */
final class CityTextWatcher implements TextWatcher {
    final ListTrainCitys owner;

    CityTextWatcher(ListTrainCitys owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Each entry starts with a one-character group letter, so substring(1) matches on the name
        // alone. An empty trimmed text is contained in every name, so all entries come back.
        String text = s.toString().trim();
        ArrayList<String> names = new ArrayList<String>();
        for (String entry : this.owner.cityNames) {
            if (entry.substring(1).contains(text)) {
                names.add(entry);
            }
        }
        // Matches keep the order they have in cityNames.
        this.owner.cityList.setLetters(names);
    }
}
