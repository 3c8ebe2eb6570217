package com.bbpos.channel;

/**
 * Tells the listener the reader gave no response to a poll.
 */
final class StopTask implements Runnable {
    private DeviceController controller;

    StopTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Same markStopped as UnpluggedTask, so an unanswered poll looks like an unplug.
        controller.listener.markStopped();
    }
}
