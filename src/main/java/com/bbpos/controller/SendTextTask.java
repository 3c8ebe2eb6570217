/*
 * Sets a name on the remote reader, or sends the text as command 0x12 to the device.
 */
package com.bbpos.controller;

final class SendTextTask implements Runnable {
    SendTextTask(DeviceController parent, String text) {
        controller = parent;
        textToSend = text;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.setName(textToSend);
        } else {
            boolean sent;
            // The text is converted with HexUtil.toBytes, and a null text gives a Packet with a
            // null body rather than an empty array.
            if (textToSend != null) {
                sent = controller.sendPacket(new Packet((byte) 0x12, HexUtil.toBytes(textToSend)));
            } else {
                sent = controller.sendPacket(new Packet((byte) 0x12, null));
            }
            if (!sent)
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
    private final String textToSend;
}
