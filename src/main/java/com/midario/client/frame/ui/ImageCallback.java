/*
 * Defines how asynchronously loaded bitmaps are handed back to whoever asked for them.
 */
package com.midario.client.frame.ui;

import android.graphics.Bitmap;

public interface ImageCallback {

    /**
     * 位图准备完毕之后调用
     * 
     * @param bitmap
     *            项绘制的位图
     */
    public void onBitmapReady(Bitmap bitmap);
}
