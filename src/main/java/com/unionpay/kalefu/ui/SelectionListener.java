/*
 * Callback for a toggle, given the new selected state.
 */
package com.unionpay.kalefu.ui;

public interface SelectionListener {
    void onToggle(boolean selected);
}
