/*
 * Single no-argument hook run when a skin option is chosen; the Jy, Zs and Wqb click handlers
 * implement it.
 */
package com.unionpay.kalefu.ui;

public interface SkinSelectionCallback {
    void onSkinSelected();
}
