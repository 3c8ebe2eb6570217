package com.bbpos.controller;

// Powers on the remote reader, or sends command 8 to the device.
final class SendCancelTask implements Runnable {
    SendCancelTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.powerOn();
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
