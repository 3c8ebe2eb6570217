package com.bbpos.controller;

final class ShowTextTask implements Runnable {
    ShowTextTask(String text) {
        textToDisplay = text;
    }

    /**
     * Passes the text captured at construction to the listener's onBatchData.
     */
    public final void run() {
        DeviceController.deviceListener.onBatchData(textToDisplay);
    }

    private final String textToDisplay;
}
