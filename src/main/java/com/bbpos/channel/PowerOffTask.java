package com.bbpos.channel;

final class PowerOffTask implements Runnable {
    private DeviceController controller;

    PowerOffTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.listener.markClosed();
    }
}
