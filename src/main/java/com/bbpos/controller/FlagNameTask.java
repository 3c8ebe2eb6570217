/*
 * Captures a flag and a name at construction; run reads both back together with DeviceController's
 * static listener.
 */
package com.bbpos.controller;

final class FlagNameTask implements Runnable {
    private final boolean enabled;
    private final String name;

    FlagNameTask(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        boolean enabled = this.enabled;
        String name = this.name;
    }
}
