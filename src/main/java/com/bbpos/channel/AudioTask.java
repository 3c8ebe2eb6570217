package com.bbpos.channel;

/**
 * Tells the listener the reader asks for the amount.
 */
final class AudioTask implements Runnable {
    private DeviceController controller;

    AudioTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.listener.onFinish();
    }
}
