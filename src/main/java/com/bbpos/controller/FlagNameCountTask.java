/*
 * Captures a flag, a name and a count at construction; run reads them back along with
 * DeviceController's static listener at run time.
 */
package com.bbpos.controller;

final class FlagNameCountTask implements Runnable {
    private final boolean enabled;
    private final String name;
    private final int count;

    FlagNameCountTask(boolean enabled, String name, int count) {
        this.enabled = enabled;
        this.name = name;
        this.count = count;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        boolean enabled = this.enabled;
        String name = this.name;
        int count = this.count;
    }
}
