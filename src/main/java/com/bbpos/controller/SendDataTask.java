/*
 * This task never changes commandIndex, so repeated runs resend the same entry of commandList, and
 * in remote mode the whole emvDataMap goes to sendTable instead.
 */
package com.bbpos.controller;

import java.io.ByteArrayOutputStream;

// Sends the current data chunk to the device, or hands the EMV data to the remote reader.
final class SendDataTask implements Runnable {
    SendDataTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.sendTable(controller.emvDataMap);
            return;
        }

        DeviceController.commandBuffer.clear();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // commandIndex must lie within commandList, or the array access throws.
        byte[] data = HexUtil.toBytes(controller.commandList[controller.commandIndex]);
        out.write(Constants.PACKET_HEADER);
        // After the header the payload is 33, 0xFF, 0, 0, then the data length as two bytes high
        // first, then the data, so 260 data bytes give length bytes 0x01, 0x04.
        out.write(33);
        out.write(0xFF);
        out.write(0);
        out.write(0);
        out.write((data.length >> 8) & 0xFF);
        out.write(data.length & 0xFF);
        out.write(data, 0, data.length);

        if (!controller.sendPacket(new Packet((byte) 118, out.toByteArray())))
            controller.reportError(ErrorCode.DEVICE_BUSY);
    }

    private DeviceController controller;
}
