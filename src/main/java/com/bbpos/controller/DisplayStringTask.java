/*
 * Delivers a TLV text string to the static DeviceController listener's onReturnTlvData when run.
 */
package com.bbpos.controller;

final class DisplayStringTask implements Runnable {
    private final String text;

    DisplayStringTask(final String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        DeviceController.deviceListener.onReturnTlvData(text);
    }
}
