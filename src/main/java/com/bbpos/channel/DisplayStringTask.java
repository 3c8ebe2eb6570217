/*
 * Delivers one text string to the controller listener's onText when run, with the listener read at
 * run time rather than at construction.
 */
package com.bbpos.channel;

final class DisplayStringTask implements Runnable {
    private DeviceController controller;
    private final String text;

    DisplayStringTask(DeviceController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run() {
        controller.listener.onText(text);
    }
}
