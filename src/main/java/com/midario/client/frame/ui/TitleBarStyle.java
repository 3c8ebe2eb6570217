/*
 * Empty marker type; FramePage only checks its static titleBarStyle field against null.
 */
package com.midario.client.frame.ui;

public abstract interface TitleBarStyle {
}
