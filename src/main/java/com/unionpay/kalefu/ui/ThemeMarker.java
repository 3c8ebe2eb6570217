/*
 * Declares no methods, so implementing it adds only the type itself, which code can test with
 * instanceof.
 */
package com.unionpay.kalefu.ui;

public interface ThemeMarker {
}
