/*
 * Turns a text into a flag-and-message callback on the controller listener when run.
 */
package com.bbpos.channel;

final class EventStringTask implements Runnable {
    private DeviceController controller;
    private final CardReadResult resultCode;
    private final String text;

    EventStringTask(DeviceController controller, CardReadResult code, String event) {
        this.controller = controller;
        this.resultCode = code;
        this.text = event;
    }

    @Override
    public final void run() {
        ChannelListener listener = controller.listener;
        CardReadResult resultCode = this.resultCode;
        String text = this.text;
        // The flag is true only for non-empty text, so an empty string reports false with an empty
        // message; text must not be null.
        listener.onFlagMessage(text.length() > 0, text);
    }
}
