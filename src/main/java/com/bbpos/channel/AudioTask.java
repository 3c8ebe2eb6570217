package com.bbpos.channel;

/**
 * Tells the listener the reader asks for the amount, as the ENTER_AMOUNT prompt.
 */
final class AudioTask implements Runnable {
    private DeviceController controller;

    AudioTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Posted, not called, so the listener gets it on the controller's creating thread.
        controller.listener.onTransactionStatus(DisplayMessage.ENTER_AMOUNT);
    }
}
