package com.bbpos.controller;

// Asks the remote reader for its device information, or sends command 8 to the device.
final class SendCancelTask implements Runnable {
    SendCancelTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.requestStatus();
            return;
        }

        // The buffer is cleared before sending a one-byte packet holding only the header. A
        // refused send reports DEVICE_BUSY.
        DeviceController.commandBuffer.clear();
        if (!controller.sendPacket(new Packet((byte) 8, new byte[]{Constants.PACKET_HEADER})))
            controller.reportError(ErrorCode.DEVICE_BUSY);
    }

    private DeviceController controller;
}
