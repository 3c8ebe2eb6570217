package com.bbpos.controller;

// Starts polling on the remote reader, or sends command 126 to the device.
final class StopCheckTask implements Runnable {
    StopCheckTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        // Remote mode starts polling. Otherwise the buffer is cleared and command 126 is sent with
        // only the header byte.
        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.startPolling();
        } else {
            DeviceController.commandBuffer.clear();

            if (!controller.sendPacket(new Packet((byte) 126, new byte[]{Constants.PACKET_HEADER})))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
}
