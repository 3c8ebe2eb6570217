/*
 * Asks the static DeviceController listener to prompt for an amount when run.
 */
package com.bbpos.controller;

final class InvokeFirstTask implements Runnable {
    @Override
    public final void run() {
        DeviceController.deviceListener.onPromptForAmount();
    }
}
