package com.bbpos.channel;

/**
 * Tells the listener the reader was plugged in.
 */
final class PluggedTask implements Runnable {
    private DeviceController controller;

    PluggedTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.listener.onDeviceReady();
    }
}
