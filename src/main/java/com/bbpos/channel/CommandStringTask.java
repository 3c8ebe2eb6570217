/*
 * Delivers one input result to the controller's listener when run, letting the callback be posted
 * as a Runnable.
 */
package com.bbpos.channel;

final class CommandStringTask implements Runnable {
    private DeviceController controller;
    private final InputResult inputResult;
    private final String text;

    CommandStringTask(DeviceController controller, InputResult code, String data) {
        this.controller = controller;
        this.inputResult = code;
        this.text = data;
    }

    @Override
    public final void run() {
        // Read at run time, not at construction.
        ChannelListener listener = controller.listener;
        InputResult inputResult = this.inputResult;
        String text = this.text;
        if (inputResult == InputResult.ENTERED) {
            listener.onWarningText(text);
        } else {
            // Any result other than ENTERED reports only its enum name, and the text is dropped.
            listener.onErrorText(inputResult.name());
        }
    }
}
