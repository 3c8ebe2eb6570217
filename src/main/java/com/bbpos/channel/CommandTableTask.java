package com.bbpos.channel;

import java.util.Hashtable;

final class CommandTableTask implements Runnable {
    private DeviceController controller;
    private final PinResult pinResult;
    private final Hashtable table;

    CommandTableTask(DeviceController controller, PinResult code, Hashtable table) {
        this.controller = controller;
        this.pinResult = code;
        this.table = table;
    }

    @Override
    public final void run() {
        ChannelListener listener = controller.listener;
        PinResult pinResult = this.pinResult;
        Hashtable table = this.table;
        if (pinResult == PinResult.ENTERED) {
            listener.onHashtableData(table);
        } else {
            listener.onStatusText(pinResult.name());
        }
    }
}
