/*
 * Calls onReset on the controller's listener as read when the task runs; the task carries no data.
 */
package com.bbpos.channel;

final class StateTask implements Runnable {
    private DeviceController controller;

    StateTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        ChannelListener listener = controller.listener;
        listener.onReset();
    }
}
