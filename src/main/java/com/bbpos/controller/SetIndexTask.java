/*
 * Passes the index as is to the remote reader's sendIntegerSetting, or sends it to the device as
 * command 6 with one byte.
 */
package com.bbpos.controller;

final class SetIndexTask implements Runnable {
    SetIndexTask(DeviceController parent, int idx) {
        controller = parent;
        deviceIdx = idx;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.sendIntegerSetting(deviceIdx);
        } else {
            byte[] data = new byte[1];
            // The device byte is the index plus one, so index 0 sends 1, and only its low 8 bits
            // survive the cast.
            data[0] = (byte) (deviceIdx + 1);
            if (!controller.sendPacket(new Packet((byte) 6, data)))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
    private final int deviceIdx;
}
