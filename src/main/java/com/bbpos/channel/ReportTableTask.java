/*
 * Hands a data table to the controller listener's onHashtableData when run, passing the same table
 * reference it was built with.
 */
package com.bbpos.channel;

import java.util.Hashtable;

final class ReportTableTask implements Runnable {
    private DeviceController controller;
    private final Hashtable table;

    ReportTableTask(DeviceController controller, Hashtable table) {
        this.controller = controller;
        this.table = table;
    }

    @Override
    public final void run() {
        controller.listener.onHashtableData(table);
    }
}
