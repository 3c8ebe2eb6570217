/*
 * Captures a tag result and a text at construction; run reads both back together with
 * DeviceController's static listener.
 */
package com.bbpos.controller;

final class ObjectNameTask implements Runnable {
    private final TagResult tagResult;
    private final String text;

    ObjectNameTask(TagResult tagResult, String text) {
        this.tagResult = tagResult;
        this.text = text;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        TagResult tagResult = this.tagResult;
        String text = this.text;
    }
}
