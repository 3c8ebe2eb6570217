package com.bbpos.controller;

final class UpdateTextTask implements Runnable {
    UpdateTextTask(String statusRaw) {
        status = statusRaw;
    }

    /**
     * Calls markStopped on the listener. The status string is not passed.
     */
    public final void run() {
        DeviceController.deviceListener.markStopped();
    }

    private final String status;
}
