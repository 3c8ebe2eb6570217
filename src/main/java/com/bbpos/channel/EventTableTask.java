/*
 * Forwards a card-read result and its data table, unchanged and in that order, to the controller
 * listener's onCardEvent when run.
 */
package com.bbpos.channel;

import java.util.Hashtable;

final class EventTableTask implements Runnable {
    private DeviceController controller;
    private final CardReadResult resultCode;
    private final Hashtable table;

    EventTableTask(DeviceController controller, CardReadResult code, Hashtable table) {
        this.controller = controller;
        this.resultCode = code;
        this.table = table;
    }

    @Override
    public final void run() {
        controller.listener.onCardEvent(resultCode, table);
    }
}
