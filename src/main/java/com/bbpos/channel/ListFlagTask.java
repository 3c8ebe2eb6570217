/*
 * Holds an application list and a flag from its creator, and when run hands the list to
 * onDataList, reading the listener from the controller at that moment.
 */
package com.bbpos.channel;

import java.util.List;

/**
 * Passes on the applications to choose from.
 */
final class ListFlagTask implements Runnable {
    private DeviceController controller;
    private final List<String> list;
    private final boolean valid;

    ListFlagTask(DeviceController controller, List<String> list, boolean valid) {
        this.controller = controller;
        this.list = list;
        this.valid = valid;
    }

    @Override
    public final void run() {
        controller.listener.onDataList(list);
    }
}
