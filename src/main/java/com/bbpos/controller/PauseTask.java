package com.bbpos.controller;

final class PauseTask implements Runnable {
    PauseTask() {}

    public final void run() {
        // Forwards one onDeviceUnplugged call to the device listener.
        DeviceController.deviceListener.onDeviceUnplugged();
    }
}
