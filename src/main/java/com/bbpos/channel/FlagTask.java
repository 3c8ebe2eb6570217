package com.bbpos.channel;

final class FlagTask implements Runnable {
    private DeviceController controller;
    private final boolean enabled;

    FlagTask(DeviceController controller, boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        controller.listener.onFlag(enabled);
    }
}
