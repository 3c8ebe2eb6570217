package com.bbpos.channel;

/**
 * Tells the listener the Bluetooth LE link is ready.
 */
final class ReadyTask implements Runnable {
    private DeviceController controller;

    ReadyTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Sends the same onDeviceReady as BluetoothTask for the LE link.
        controller.listener.onDeviceReady();
    }
}
