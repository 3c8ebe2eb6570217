package com.bbpos.controller;

import java.util.Hashtable;

final class SetInfoTask implements Runnable {
    SetInfoTask(InfoHolder info, Hashtable extra) {
        this.info = info;
        this.extra = extra;
    }

    /**
     * Only the info reaches onInfo. The extra table is kept but not forwarded.
     */
    public final void run() {
        DeviceController.deviceListener.onInfo(info);
    }

    private final InfoHolder info;
    private final Hashtable extra;
}
