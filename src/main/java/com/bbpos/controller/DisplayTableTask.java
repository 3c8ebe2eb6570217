/*
 * Delivers a data table to the static DeviceController listener's onEmvDataReturned when run,
 * passing the same table reference.
 */
package com.bbpos.controller;

import java.util.Hashtable;

final class DisplayTableTask implements Runnable {
    private final Hashtable table;

    DisplayTableTask(final Hashtable table) {
        this.table = table;
    }

    @Override
    public final void run() {
        DeviceController.deviceListener.onEmvDataReturned(table);
    }
}
