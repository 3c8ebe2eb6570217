/*
 * Hands one text of raw reader bytes to onWarningText, the callback that also carries typed keys
 * and text data.
 */
package com.bbpos.channel;

/**
 * Passes on raw bytes the reader sent.
 */
final class NameTask implements Runnable {
    private DeviceController controller;
    private final String text;

    NameTask(DeviceController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run() {
        controller.listener.onWarningText(text);
    }
}
