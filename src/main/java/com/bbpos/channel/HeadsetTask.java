package com.bbpos.channel;

/**
 * Tells the listener a command found no reader connected.
 */
final class HeadsetTask implements Runnable {
    private DeviceController controller;

    HeadsetTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // A different callback from UnpluggedTask's markStopped, so the listener can tell the two
        // cases apart.
        controller.listener.onClear();
    }
}
