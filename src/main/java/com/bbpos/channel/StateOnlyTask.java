/*
 * Calls onStop on whatever listener the controller holds at the moment the task runs; no arguments
 * are carried.
 */
package com.bbpos.channel;

final class StateOnlyTask implements Runnable {
    private DeviceController controller;

    StateOnlyTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        ChannelListener listener = controller.listener;
        listener.onStop();
    }
}
