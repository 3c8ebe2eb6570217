package com.bbpos.channel;

/**
 * Passes on whether the reader asks for an online PIN.
 */
final class FlagOnlyTask implements Runnable {
    private DeviceController controller;
    private final boolean enabled;

    FlagOnlyTask(DeviceController controller, boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        controller.listener.onFlag(enabled);
    }
}
