package com.bbpos.channel;

/**
 * Passes on the check card mode the reader reports, by name.
 */
final class CheckCardModeTask implements Runnable {
    private DeviceController controller;
    private final CheckCardModeValue mode;

    CheckCardModeTask(DeviceController controller, CheckCardModeValue mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public final void run() {
        controller.listener.onStatusText(mode.name());
    }
}
