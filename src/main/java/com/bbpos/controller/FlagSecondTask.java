/*
 * Captures one boolean at construction; run reads it back along with DeviceController's static
 * listener.
 */
package com.bbpos.controller;

final class FlagSecondTask implements Runnable {
    private final boolean enabled;

    FlagSecondTask(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        boolean enabled = this.enabled;
    }
}
