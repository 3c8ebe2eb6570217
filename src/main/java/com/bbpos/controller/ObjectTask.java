/*
 * Captures one tag result at construction; run reads it back with DeviceController's static
 * listener.
 */
package com.bbpos.controller;

final class ObjectTask implements Runnable {
    private final TagResult tagResult;

    ObjectTask(TagResult tagResult) {
        this.tagResult = tagResult;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        TagResult tagResult = this.tagResult;
    }
}
