/*
 * Passes a list to the static DeviceController listener's onRequestSelectApplication when run.
 */
package com.bbpos.controller;

import java.util.ArrayList;

final class ListTask implements Runnable {
    private final ArrayList list;

    ListTask(ArrayList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        DeviceController.deviceListener.onRequestSelectApplication(list);
    }
}
