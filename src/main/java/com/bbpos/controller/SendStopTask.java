package com.bbpos.controller;

// Powers off the remote reader, or clears the command buffer and sends
// command 44 to the device, marking the alternate path on success.
final class SendStopTask implements Runnable {
    SendStopTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.powerOff();
        } else {
            DeviceController.commandBuffer.clear();

            // useAltPath is set only after a successful send, so a busy device leaves it
            // unchanged.
            if (!controller.sendPacket(new Packet((byte) 44, new byte[]{Constants.PACKET_HEADER})))
                controller.reportError(ErrorCode.DEVICE_BUSY);
            else
                controller.useAltPath = true;
        }
    }

    private DeviceController controller;
}
