/*
 * Passes one text string to the controller listener's onText when run; the listener is read from
 * the controller then, not when built.
 */
package com.bbpos.channel;

final class StringStateTask implements Runnable {
    private DeviceController controller;
    private final String text;

    StringStateTask(DeviceController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run() {
        ChannelListener listener = controller.listener;
        String text = this.text;
        listener.onText(text);
    }
}
