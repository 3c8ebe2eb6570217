/*
 * Passes a data table unchanged to the static DeviceController listener's onKsnInfo when run.
 */
package com.bbpos.controller;

import java.util.Hashtable;

final class ReportTableTask implements Runnable {
    private final Hashtable table;

    ReportTableTask(Hashtable table) {
        this.table = table;
    }

    @Override
    public final void run() {
        DeviceController.deviceListener.onKsnInfo(table);
    }
}
