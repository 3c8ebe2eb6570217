package com.bbpos.controller;

final class StopTask implements Runnable {
    StopTask() {}

    /**
     * Forwards one onRequestAmountReset call to the device listener.
     */
    public final void run() {
        DeviceController.deviceListener.onRequestAmountReset();
    }
}
