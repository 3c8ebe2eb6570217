package com.bbpos.controller;

final class ResetTask implements Runnable {
    ResetTask() {}

    /**
     * Forwards a single onRequestDateTime call to the device listener and nothing else.
     */
    public final void run() {
        DeviceController.deviceListener.onRequestDateTime();
    }
}
