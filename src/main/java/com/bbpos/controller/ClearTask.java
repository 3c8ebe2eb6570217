package com.bbpos.controller;

final class ClearTask implements Runnable {
    ClearTask() {}

    public final void run() {
        // Forwards one onNoDeviceDetected call to the device listener.
        DeviceController.deviceListener.onNoDeviceDetected();
    }
}
