/*
 * Holds one hex string and hands it unchanged to onDisplayText when run, reading the listener only
 * at that moment.
 */
package com.bbpos.channel;

/**
 * Passes on hex data the reader sent.
 */
final class DisplayTask implements Runnable {
    private DeviceController controller;
    private final String text;

    DisplayTask(DeviceController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run() {
        controller.listener.onDisplayText(text);
    }
}
