/*
 * Hands the device information table to onDataReceived when run; the table is kept as given, so
 * the listener gets the creator's own table.
 */
package com.bbpos.channel;

import java.util.Hashtable;

/**
 * Passes on the device information.
 */
final class ResultTableTask implements Runnable {
    private DeviceController controller;
    private final Hashtable<String, String> table;

    ResultTableTask(DeviceController controller, Hashtable<String, String> table) {
        this.controller = controller;
        this.table = table;
    }

    @Override
    public final void run() {
        controller.listener.onDataReceived(table);
    }
}
