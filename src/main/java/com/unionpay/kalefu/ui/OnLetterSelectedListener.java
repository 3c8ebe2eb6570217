/*
 * Receives the letter string chosen on a side index bar.
 */
package com.unionpay.kalefu.ui;

public interface OnLetterSelectedListener {
    void onLetterSelected(String str);
}
