package com.unionpay.kalefu.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders "group letter + name" entries by group letter, then by name in Chinese collation, so each
 * group's cities stay together.
 */
final class CityComparator implements Comparator<String> {
    final ListTrainCitys owner;
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    CityComparator(ListTrainCitys owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(String a, String b) {
        // The first char is the group letter and names compare from index 1; an empty string
        // throws.
        int byGroup = a.charAt(0) - b.charAt(0);
        return byGroup != 0 ? byGroup : this.collator.compare(a.substring(1), b.substring(1));
    }
}
