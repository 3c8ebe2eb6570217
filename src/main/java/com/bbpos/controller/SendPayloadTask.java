/*
 * The string goes to the remote reader's setCode, and the byte array becomes the body of device
 * command 0x80.
 */
package com.bbpos.controller;

final class SendPayloadTask implements Runnable {
    SendPayloadTask(DeviceController parent, String textToDisplay, byte[] textToSend) {
        controller = parent;
        textMsg = textToDisplay;
        packetData = textToSend;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.setCode(textMsg);
        } else {
            // packetData is handed to Packet as given, and a refused send reports DEVICE_BUSY.
            if (!controller.sendPacket(new Packet((byte) 0x80, packetData)))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
    private final String textMsg;
    private final byte[] packetData;
}
