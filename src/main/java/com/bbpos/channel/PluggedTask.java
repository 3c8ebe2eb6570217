package com.bbpos.channel;

/**
 * Tells the listener the reader is plugged in: the remote reader is ready.
 */
final class PluggedTask implements Runnable {
    private DeviceController controller;

    PluggedTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // markClosed is the plugged-in callback; UnpluggedTask and StopTask both use markStopped.
        controller.listener.markClosed();
    }
}
