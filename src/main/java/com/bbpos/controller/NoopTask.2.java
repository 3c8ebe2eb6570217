package com.bbpos.controller;

final class NoopTask implements Runnable {
    @Override
    public final void run() {
        // Tells the listener read at run time that the reader is waiting for a card.
        DeviceController.deviceListener.onWaitingForCard();
    }
}
