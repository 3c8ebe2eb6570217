/*
 * Passes one text string to the static DeviceController listener's onReturnData when run.
 */
package com.bbpos.controller;

final class ShowStringTask implements Runnable {
    private final String text;

    ShowStringTask(String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        DeviceController.deviceListener.onReturnData(text);
    }
}
