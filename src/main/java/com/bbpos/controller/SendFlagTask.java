/*
 * Sends command 0x0C to the device only, and in remote mode a ready controller sends nothing and
 * reports no error.
 */
package com.bbpos.controller;

final class SendFlagTask implements Runnable {
    SendFlagTask(DeviceController parent) {
        controller = parent;
        // The constructor fixes enabled at true, so the packet byte is always 0x00.
        enabled = true;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (!DeviceController.useRemoteReader) {
            byte data = 0;
            if (enabled) {
                data = 0x00;
            } else {
                data = 0x01;
            }
            if (!controller.sendPacket(new Packet((byte) 0x0C, new byte[]{data})))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
    private final boolean enabled;
}
