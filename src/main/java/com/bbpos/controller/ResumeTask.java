package com.bbpos.controller;

final class ResumeTask implements Runnable {
    ResumeTask() {}

    public final void run() {
        // Forwards one approvalResultMap call to the device listener.
        DeviceController.deviceListener.approvalResultMap();
    }
}
