package com.bbpos.controller;

final class SetValueTask implements Runnable {
    SetValueTask(ValueHolder value, String extra) {
        this.value = value;
        this.extra = extra;
    }

    /**
     * Only the value reaches onStartEmvResult. The extra string is kept but not forwarded.
     */
    public final void run() {
        DeviceController.deviceListener.onStartEmvResult(value);
    }

    private final ValueHolder value;
    private final String extra;
}
