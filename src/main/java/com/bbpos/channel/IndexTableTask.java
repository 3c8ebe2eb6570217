package com.bbpos.channel;

import java.util.Hashtable;

/**
 * Passes on the replies to a batch of data chunks.
 */
final class IndexTableTask implements Runnable {
    private DeviceController controller;
    /**
     * Keys are chunk ids; the table itself is handed over, so later changes reach the listener.
     */
    private final Hashtable<Integer, String> table;

    IndexTableTask(DeviceController controller, Hashtable<Integer, String> table) {
        this.controller = controller;
        this.table = table;
    }

    @Override
    public final void run() {
        controller.listener.onIndexedData(table);
    }
}
