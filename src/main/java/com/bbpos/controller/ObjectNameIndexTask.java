/*
 * Captures a power status, a name and an index at construction; run reads them back along with
 * DeviceController's static listener at run time.
 */
package com.bbpos.controller;

final class ObjectNameIndexTask implements Runnable {
    private final PowerStatus status;
    private final String name;
    private final int index;

    ObjectNameIndexTask(PowerStatus status, String name, int index) {
        this.status = status;
        this.name = name;
        this.index = index;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        PowerStatus status = this.status;
        String name = this.name;
        int index = this.index;
    }
}
