/*
 * Passes enabled to the remote reader's setEnabled, or sends command 0x24 to the device with 0x00
 * for enabled and 0x01 otherwise.
 */
package com.bbpos.controller;

final class SendToggleTask implements Runnable {
    SendToggleTask(DeviceController parent) {
        controller = parent;
        // Fixed at true here, so the device path sends the single zero byte of new byte[1].
        enabled = true;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.setEnabled(enabled);
        } else {
            boolean sent;
            if (enabled) {
                sent = controller.sendPacket(new Packet((byte) 0x24, new byte[1]));
            } else {
                sent = controller.sendPacket(new Packet((byte) 0x24, new byte[]{(byte) 0x01}));
            }
            if (!sent)
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
    private final boolean enabled;
}
