package com.bbpos.channel;

import java.util.Hashtable;

final class TableStateTask implements Runnable {
    private DeviceController controller;
    private final Hashtable table;

    TableStateTask(DeviceController controller, Hashtable table) {
        this.controller = controller;
        this.table = table;
    }

    @Override
    public final void run() {
        ChannelListener listener = controller.listener;
        Hashtable table = this.table;
        listener.onMessage((String) table.get("amount"));
    }
}
