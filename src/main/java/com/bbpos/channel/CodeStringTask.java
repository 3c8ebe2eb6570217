/*
 * Passes a code string to the controller listener's onWarningText when run, reading the listener
 * field only at that moment.
 */
package com.bbpos.channel;

final class CodeStringTask implements Runnable {
    private DeviceController controller;
    private final String code;

    CodeStringTask(DeviceController controller, String code) {
        this.controller = controller;
        this.code = code;
    }

    @Override
    public final void run() {
        controller.listener.onWarningText(code);
    }
}
