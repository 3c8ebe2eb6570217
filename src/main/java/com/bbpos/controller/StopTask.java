package com.bbpos.controller;

final class StopTask implements Runnable {
    StopTask() {}

    /**
     * Forwards one transactionStatusMap call to the device listener.
     */
    public final void run() {
        DeviceController.deviceListener.transactionStatusMap();
    }
}
