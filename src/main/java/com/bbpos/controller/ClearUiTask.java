package com.bbpos.controller;

final class ClearUiTask implements Runnable {
    ClearUiTask() {}

    /**
     * Forwards a single onRequestClearDisplay call to the device listener.
     */
    public final void run() {
        DeviceController.deviceListener.onRequestClearDisplay();
    }
}
