package com.bbpos.controller;

final class FinishTask implements Runnable {
    FinishTask() {}

    /**
     * Forwards a single onClose call to the device listener.
     */
    public final void run() {
        DeviceController.deviceListener.onClose();
    }
}
