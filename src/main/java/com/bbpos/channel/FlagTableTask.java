/*
 * Forwards a flag and a data table to the controller listener's onApduResponse when run, passing
 * both exactly as they were given to the constructor, with the listener read at run time.
 */
package com.bbpos.channel;

import java.util.Hashtable;

final class FlagTableTask implements Runnable {
    private DeviceController controller;
    private final boolean enabled;
    private final Hashtable table;

    FlagTableTask(DeviceController controller, boolean enabled, Hashtable table) {
        this.controller = controller;
        this.enabled = enabled;
        this.table = table;
    }

    @Override
    public final void run() {
        ChannelListener listener = controller.listener;
        boolean enabled = this.enabled;
        Hashtable table = this.table;
        listener.onApduResponse(enabled, table);
    }
}
