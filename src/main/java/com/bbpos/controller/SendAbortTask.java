/*
 * Cancels PIN entry on the remote reader, or sends command 10 with the single byte 0xFE to the
 * device.
 */
package com.bbpos.controller;

final class SendAbortTask implements Runnable {
    SendAbortTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        // Nothing is sent and no error is raised while not ready.
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.cancelPinEntry();
        } else {
            // A refused send is reported as DEVICE_BUSY.
            if (!controller.sendPacket(new Packet((byte) 10, new byte[]{(byte) 0xFE})))
                controller.reportError(ErrorCode.DEVICE_BUSY);

        }
    }

    private DeviceController controller;
}
