/*
 * Forwards the error code captured at construction to the listener's onError when run.
 */
package com.bbpos.controller;

final class ErrorTask implements Runnable {
    ErrorTask(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public final void run() {
        DeviceController.deviceListener.onError(errorCode);
    }

    private final ErrorCode errorCode;
}
