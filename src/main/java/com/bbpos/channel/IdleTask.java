package com.bbpos.channel;

/**
 * Tells the listener the reader asks for the host status.
 */
final class IdleTask implements Runnable {
    private DeviceController controller;

    IdleTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.listener.onClose();
    }
}
