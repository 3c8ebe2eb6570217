/*
 * Asks the static DeviceController listener to request a PIN when run.
 */
package com.bbpos.controller;

final class InvokeSecondTask implements Runnable {
    @Override
    public final void run() {
        DeviceController.deviceListener.onRequestPin();
    }
}
