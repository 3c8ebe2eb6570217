package com.bbpos.controller;

import java.util.Hashtable;

final class SetInfoTask implements Runnable {
    SetInfoTask(InfoHolder info, Hashtable extra) {
        this.info = info;
        this.extra = extra;
    }

    /**
     * Only the info reaches onTransactionResult. The extra table is kept but not forwarded.
     */
    public final void run() {
        DeviceController.deviceListener.onTransactionResult(info);
    }

    private final InfoHolder info;
    private final Hashtable extra;
}
