/*
 * Delayed step of the skin/wqb/ switch: starts a SkinLoadTask on skin_wqb.zip into skin unless the
 * layout is busy.
 */
package com.unionpay.kalefu.ui;

final class SkinWqbDownloadTask implements Runnable {
    final SkinWqbClickHandler owner;

    SkinWqbDownloadTask(SkinWqbClickHandler skinWqbClickHandler) {
        this.owner = skinWqbClickHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.owner.layout.busy) {
            new SkinLoadTask(this.owner.layout).execute("skin_wqb.zip", "skin");
        }
    }
}
