/*
 * Passes two strings, in constructor order, to the static DeviceController listener's onKsnEpb
 * when run, reading the listener at that time.
 */
package com.bbpos.controller;

final class TwoStringTask implements Runnable {
    private final String first;
    private final String second;

    TwoStringTask(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        DeviceListener listener = DeviceController.deviceListener;
        String first = this.first;
        String second = this.second;
        listener.onKsnEpb(first, second);
    }
}
