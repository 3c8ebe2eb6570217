package com.bbpos.channel;

final class StringTask implements Runnable {
    private DeviceController controller;
    private final String text;

    StringTask(DeviceController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run() {
        controller.listener.onMessage(text);
    }
}
