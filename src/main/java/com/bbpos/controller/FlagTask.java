/*
 * Captures one boolean at construction; run reads it back with DeviceController's static listener.
 */
package com.bbpos.controller;

final class FlagTask implements Runnable {
    private final boolean enabled;

    FlagTask(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        boolean enabled = this.enabled;
    }
}
