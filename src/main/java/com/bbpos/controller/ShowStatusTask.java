package com.bbpos.controller;

final class ShowStatusTask implements Runnable {
    ShowStatusTask(String statusRaw) {
        status = statusRaw;
    }

    /**
     * Calls onRequestReferProcess on the listener. The status string is not passed.
     */
    public final void run() {
        DeviceController.deviceListener.onRequestReferProcess();
    }

    private final String status;
}
