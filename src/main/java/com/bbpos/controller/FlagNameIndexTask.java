/*
 * Captures a flag, a name and an index at construction; run reads them back along with
 * DeviceController's static listener at run time.
 */
package com.bbpos.controller;

final class FlagNameIndexTask implements Runnable {
    private final boolean enabled;
    private final String name;
    private final int index;

    FlagNameIndexTask(boolean enabled, String name, int index) {
        this.enabled = enabled;
        this.name = name;
        this.index = index;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        boolean enabled = this.enabled;
        String name = this.name;
        int index = this.index;
    }
}
