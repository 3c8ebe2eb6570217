package com.bbpos.controller;

/**
 * Runnable that forwards a single onClear call to the device listener.
 */
final class CancelTask implements Runnable {
    CancelTask() {}

    public final void run() {
        DeviceController.deviceListener.onClear();
    }
}
