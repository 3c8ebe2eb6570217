package com.bbpos.controller;

final class ShowStatusTextTask implements Runnable {
    ShowStatusTextTask(String text) {
        this.text = text;
    }

    /**
     * Passes the transaction log captured at construction to the listener.
     */
    public final void run() {
        // The listener is read when the task runs, not when it is built.
        DeviceController.deviceListener.onTransactionLog(text);
    }

    private final String text;
}
