package com.bbpos.channel;

final class FlagStateTask implements Runnable {
    private DeviceController controller;
    private final boolean enabled;

    FlagStateTask(DeviceController controller, boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        ChannelListener listener = controller.listener;
        boolean enabled = this.enabled;
        listener.onEnabledState(enabled);
    }
}
