package com.bbpos.channel;

/**
 * Passes on whether the reader answered the connection check.
 */
final class PollingTask implements Runnable {
    private DeviceController controller;
    private final boolean connected;

    PollingTask(DeviceController controller, boolean connected) {
        this.controller = controller;
        this.connected = connected;
    }

    @Override
    public final void run() {
        // The same onBoolState as FlagOnlyTask; false here means the reader did not answer.
        controller.listener.onBoolState(connected);
    }
}
