package com.bbpos.controller;

final class ResumeTask implements Runnable {
    ResumeTask() {}

    public final void run() {
        // Forwards one onDevicePlugged call to the device listener.
        DeviceController.deviceListener.onDevicePlugged();
    }
}
