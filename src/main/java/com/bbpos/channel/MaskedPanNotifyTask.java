package com.bbpos.channel;

/**
 * Passes on the card number read on request; empty when there is none.
 */
final class MaskedPanNotifyTask implements Runnable {
    private DeviceController controller;
    private final String pan;

    MaskedPanNotifyTask(DeviceController controller, String pan) {
        this.controller = controller;
        this.pan = pan;
    }

    @Override
    public final void run() {
        // An empty string means no number was read; a null pan throws when this runs.
        controller.listener.onFlagMessage(pan.length() > 0, pan);
    }
}
