/*
 * Captures a flag, a name, a code and an index at construction; run reads them back along with the
 * listener held in DeviceController's static field.
 */
package com.bbpos.controller;

final class FlagNameCodeTask implements Runnable {
    private final boolean enabled;
    private final String name;
    private final String code;
    private final int index;

    FlagNameCodeTask(boolean enabled, String name, String code, int index) {
        this.enabled = enabled;
        this.name = name;
        this.code = code;
        this.index = index;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        boolean enabled = this.enabled;
        String name = this.name;
        String code = this.code;
        int index = this.index;
    }
}
