/*
 * Passes enabled to the remote reader's setPolling, or sends command 0x44 to the device with 0x00
 * for enabled and 0x01 otherwise.
 */
package com.bbpos.controller;

final class SetFlagTask implements Runnable {
    SetFlagTask(DeviceController parent) {
        controller = parent;
        // This constructor always sets true, so the device always gets 0x00.
        enabled = true;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.setPolling(enabled);
        } else {
            byte data = 0;
            if (enabled) {
                data = 0x00;
            } else {
                data = 0x01;
            }
            if (!controller.sendPacket(new Packet((byte) 0x44, new byte[]{data})))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
    private final boolean enabled;
}
