/*
 * Resets the remote reader, or sends command 6 with one zero byte to the device, and a refused
 * send reports DEVICE_BUSY.
 */
package com.bbpos.controller;

final class SendResetTask implements Runnable {
    SendResetTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        // When not ready, nothing is sent and no error is raised.
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.resetDevice();
        } else {
            if (!controller.sendPacket(new Packet((byte) 6, new byte[1])))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
}
