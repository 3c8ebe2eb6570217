/*
 * Captures one ErrorCode at construction and reports it through onDeviceError when run, reading
 * the listener from the controller only then.
 */
package com.bbpos.channel;

/**
 * Passes on an error.
 */
final class ErrorTask implements Runnable {
    private DeviceController controller;
    private final ErrorCode error;

    ErrorTask(DeviceController controller, ErrorCode error) {
        this.controller = controller;
        this.error = error;
    }

    @Override
    public final void run() {
        controller.listener.onDeviceError(error);
    }
}
