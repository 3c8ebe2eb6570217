package com.bbpos.channel;

/**
 * Tells the listener the Bluetooth classic link is ready.
 */
final class BluetoothTask implements Runnable {
    private DeviceController controller;

    BluetoothTask(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Same callback as ReadyTask, so classic and LE readiness look alike.
        controller.listener.onDeviceReady();
    }
}
