/*
 * Delayed step of the skin/zs/ switch: starts a SkinLoadTask on skin_zs.zip into skin unless the
 * layout is busy.
 */
package com.unionpay.kalefu.ui;

final class SkinZsDownloadTask implements Runnable {
    final SkinZsClickHandler owner;

    SkinZsDownloadTask(SkinZsClickHandler skinZsClickHandler) {
        this.owner = skinZsClickHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.owner.layout.busy) {
            new SkinLoadTask(this.owner.layout).execute("skin_zs.zip", "skin");
        }
    }
}
