package com.bbpos.controller;

final class SetEnabledTask implements Runnable {
    SetEnabledTask(boolean flag) {
        enabled = flag;
    }

    /**
     * Passes the flag captured at construction to the listener's onCancelCheckCardResult.
     */
    public final void run() {
        DeviceController.deviceListener.onCancelCheckCardResult(enabled);
    }

    private final boolean enabled;
}
