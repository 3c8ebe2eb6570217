package com.bbpos.controller;

final class NotifyTask implements Runnable {
    NotifyTask() {}

    public final void run() {
        // Forwards one onAdviceProcess call to the device listener.
        DeviceController.deviceListener.onAdviceProcess();
    }
}
