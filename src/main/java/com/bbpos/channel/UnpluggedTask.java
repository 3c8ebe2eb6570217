package com.bbpos.channel;

/**
 * Tells the listener the reader was unplugged.
 */
final class UnpluggedTask implements Runnable {
    private DeviceController controller;

    UnpluggedTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.listener.onClear();
    }
}
