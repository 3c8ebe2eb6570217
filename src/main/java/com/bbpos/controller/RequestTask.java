/*
 * Forwards the battery level captured at construction to the listener's onBatteryLevel, once per
 * run.
 */
package com.bbpos.controller;

final class RequestTask implements Runnable {
    RequestTask(BatteryLevel batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public final void run() {
        DeviceController.deviceListener.onBatteryLevel(batteryLevel);
    }

    private final BatteryLevel batteryLevel;
}
