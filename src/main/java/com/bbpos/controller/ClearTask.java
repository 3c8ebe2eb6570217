package com.bbpos.controller;

final class ClearTask implements Runnable {
    ClearTask() {}

    public final void run() {
        // Forwards one cardEventMap call to the device listener.
        DeviceController.deviceListener.cardEventMap();
    }
}
