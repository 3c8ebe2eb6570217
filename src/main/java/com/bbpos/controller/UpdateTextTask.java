package com.bbpos.controller;

final class UpdateTextTask implements Runnable {
    UpdateTextTask(String statusRaw) {
        status = statusRaw;
    }

    /**
     * Calls onRequestStatus on the listener. The status string is not passed.
     */
    public final void run() {
        DeviceController.deviceListener.onRequestStatus();
    }

    private final String status;
}
