package com.bbpos.controller;

/**
 * Runnable that forwards a single onRequestSignature call to the device listener.
 */
final class CancelTask implements Runnable {
    CancelTask() {}

    public final void run() {
        DeviceController.deviceListener.onRequestSignature();
    }
}
