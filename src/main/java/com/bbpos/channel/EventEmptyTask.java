package com.bbpos.channel;

/**
 * Tells the listener the EMV transaction has started.
 */
final class EventEmptyTask implements Runnable {
    private DeviceController controller;

    EventEmptyTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Calls onStart; the task that does nothing is NoopNotifyTask.
        controller.listener.onStart();
    }
}
