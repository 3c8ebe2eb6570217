package com.unionpay.kalefu.ui;

/**
 * Declares a listener type that has no methods of its own.
 */
public interface FlipOpenListener {
}
