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
            DeviceController.remoteReader.requestPanRead();
        } else {
            DeviceController.commandBuffer.clear();

            // useAltPath is set before the send, as the reply may come before sendPacket returns;
            // a busy device leaves it unchanged.
            boolean altPath = controller.useAltPath;
            controller.useAltPath = true;
            if (!controller.sendPacket(new Packet((byte) 44, new byte[]{Constants.PACKET_HEADER}))) {
                controller.useAltPath = altPath;
                controller.reportError(ErrorCode.DEVICE_BUSY);
            }
        }
    }

    private DeviceController controller;
}
