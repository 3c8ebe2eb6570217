/*
 * Delayed step of the skin/jy/ switch: starts a SkinLoadTask on skin_jy.zip into skin unless the
 * layout is busy.
 */
package com.unionpay.kalefu.ui;

final class SkinJyDownloadTask implements Runnable {
    final SkinJyClickHandler owner;

    SkinJyDownloadTask(SkinJyClickHandler skinJyClickHandler) {
        this.owner = skinJyClickHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.owner.layout.busy) {
            new SkinLoadTask(this.owner.layout).execute("skin_jy.zip", "skin");
        }
    }
}
