package com.bbpos.controller;

final class SetEnabledTask implements Runnable {
    SetEnabledTask(boolean flag) {
        enabled = flag;
    }

    /**
     * Passes the flag captured at construction to the listener's onFlag.
     */
    public final void run() {
        DeviceController.deviceListener.onFlag(enabled);
    }

    private final boolean enabled;
}
