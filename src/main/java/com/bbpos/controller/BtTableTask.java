/*
 * Forwards an event type and its data table to the static DeviceController listener's onCardEvent,
 * reading that listener when run.
 */
package com.bbpos.controller;

import java.util.Hashtable;

final class BtTableTask implements Runnable {
    private final EventType eventType;
    private final Hashtable table;

    BtTableTask(EventType eventType, Hashtable table) {
        this.eventType = eventType;
        this.table = table;
    }

    @Override
    public final void run() {
        DeviceController.deviceListener.onCardEvent(eventType, table);
    }
}
