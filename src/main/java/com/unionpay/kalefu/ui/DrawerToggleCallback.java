/*
 * Single-method callback; onToggle takes no arguments and returns nothing.
 */
package com.unionpay.kalefu.ui;

public interface DrawerToggleCallback {
    void onToggle();
}
