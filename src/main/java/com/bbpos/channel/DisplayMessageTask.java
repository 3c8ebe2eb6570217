/*
 * Carries one DisplayMessage, fixed at construction, to onTransactionStatus, so each posted task
 * reports exactly the prompt it was built with.
 */
package com.bbpos.channel;

/**
 * Passes on a prompt to show.
 */
final class DisplayMessageTask implements Runnable {
    private DeviceController controller;
    private final DisplayMessage message;

    DisplayMessageTask(DeviceController controller, DisplayMessage message) {
        this.controller = controller;
        this.message = message;
    }

    @Override
    public final void run() {
        controller.listener.onTransactionStatus(message);
    }
}
