/*
 * Sends the stored name to the static DeviceController listener's onReturnEmvCardNumber when run;
 * the name alone is what reaches the listener.
 */
package com.bbpos.controller;

final class FlagNameSendTask implements Runnable {
    private final boolean enabled;
    private final String name;

    FlagNameSendTask(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        boolean enabled = this.enabled;
        listener.onReturnEmvCardNumber(name);
    }
}
