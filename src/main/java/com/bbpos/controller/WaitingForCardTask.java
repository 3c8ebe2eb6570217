/*
 * Tells the shared static device listener that the device is now waiting for a card.
 */
package com.bbpos.controller;

final class WaitingForCardTask implements Runnable {
    @Override
    public final void run() {
        DeviceController.deviceListener.onWaitingForCard();
    }
}
