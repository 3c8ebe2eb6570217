package com.bbpos.channel;

import java.util.Hashtable;

/**
 * Posted by onEncryptedData. The flag decides whether the table is delivered.
 */
final class ValueTableTask implements Runnable {
    private DeviceController controller;
    private final boolean enabled;
    private final Hashtable table;

    ValueTableTask(DeviceController controller, boolean enabled, Hashtable table) {
        this.controller = controller;
        this.enabled = enabled;
        this.table = table;
    }

    @Override
    public final void run() {
        // encrypted data comes with its KSN; a reader without any only says so
        if (enabled) {
            controller.listener.onHashtableData(table);
        } else {
            // Here enabled is false, so the listener receives onBoolState(false) and no table.
            controller.listener.onBoolState(enabled);
        }
    }
}
