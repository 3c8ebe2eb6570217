/*
 * Captures one BatteryLevel, LOW or CRITICALLY_LOW, at construction and reports it through
 * onBatteryLevel when run.
 */
package com.bbpos.channel;

/**
 * Passes on a battery warning.
 */
final class PowerStatusTask implements Runnable {
    private DeviceController controller;
    private final BatteryLevel level;

    PowerStatusTask(DeviceController controller, BatteryLevel level) {
        this.controller = controller;
        this.level = level;
    }

    @Override
    public final void run() {
        controller.listener.onBatteryLevel(level);
    }
}
