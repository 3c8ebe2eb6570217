package com.bbpos.controller;

final class ReversalDataTask implements Runnable {
    ReversalDataTask(String tlv) {
        this.tlv = tlv;
    }

    /**
     * Passes the reversal data captured at construction to the listener.
     */
    public final void run() {
        // The listener is read when the task runs, not when it is built.
        DeviceController.deviceListener.onReversalData(tlv);
    }

    private final String tlv;
}
