package com.bbpos.controller;

/**
 * Forwards to the listener's onWaitingForCard. The stored text is not passed on.
 */
final class ShowMessageTask implements Runnable {
    ShowMessageTask(String text) {
        textMsg = text;
    }

    public final void run() {
        DeviceController.deviceListener.onWaitingForCard();
    }

    private final String textMsg;
}
