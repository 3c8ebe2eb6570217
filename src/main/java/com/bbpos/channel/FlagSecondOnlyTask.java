package com.bbpos.channel;

/**
 * Passes on the reader's yes/no answer.
 */
final class FlagSecondOnlyTask implements Runnable {
    private DeviceController controller;
    private final boolean enabled;

    FlagSecondOnlyTask(DeviceController controller, boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        controller.listener.onFlag(enabled);
    }
}
