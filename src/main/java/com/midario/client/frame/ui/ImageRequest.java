/*
 * Holds one pending network image request: its url, requested size, the loader that created it,
 * and an optional per-request fallback bitmap that starts as null.
 */
package com.midario.client.frame.ui;

import android.graphics.Bitmap;

final class ImageRequest {

    public ImageRequest(ImageLoader outter, String url, int width, int height) {
        this.owner = outter;

        this.url = url;
        this.width = width;
        this.height = height;
        this.placeholder = null;
    }

    final ImageLoader owner;

    /**
     * 图片链接地址
     */
    public String url;

    /**
     * 图片宽度
     */
    protected int width;

    /**
     * 图片高度
     */
    protected int height;

    public Bitmap placeholder;

}
