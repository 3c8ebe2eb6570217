package com.bbpos.controller;

final class FinishTask implements Runnable {
    FinishTask() {}

    /**
     * Forwards a single onDeviceOff call to the device listener.
     */
    public final void run() {
        DeviceController.deviceListener.onDeviceOff();
    }
}
