package com.bbpos.controller;

// Cancels the card check on the remote reader, or sends command 126 to the device.
final class StopCheckTask implements Runnable {
    StopCheckTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        // Remote mode cancels the card check. Otherwise the buffer is cleared and command 126 is
        // sent with only the header byte.
        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.cancelCheckCard();
        } else {
            DeviceController.commandBuffer.clear();

            if (!controller.sendPacket(new Packet((byte) 126, new byte[]{Constants.PACKET_HEADER})))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
}
