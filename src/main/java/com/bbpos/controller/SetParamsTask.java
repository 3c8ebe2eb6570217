package com.bbpos.controller;

import java.util.Hashtable;

final class SetParamsTask implements Runnable {
    SetParamsTask(Hashtable params) {
        parameters = params;
    }

    /**
     * Passes the raw parameter table unchanged to the listener's onBatteryStatus.
     */
    public final void run() {
        DeviceController.deviceListener.onBatteryStatus(parameters);
    }

    private final Hashtable parameters;
}
