/*
 * Unlike most send tasks it has no remote-reader branch, so after the ready check it always builds
 * a device packet for command 118.
 */
package com.bbpos.controller;

import java.io.ByteArrayOutputStream;

// Sends the next queued command chunk to the device and advances the index.
final class SendNextDataTask implements Runnable {
    SendNextDataTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        DeviceController.commandBuffer.clear();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = HexUtil.toBytes(controller.extraCommands[controller.subIndex]);
        // subIndex advances before the send, so a refused send still moves on to the next entry,
        // and subIndex must lie within extraCommands.
        controller.subIndex++;
        out.write(Constants.PACKET_HEADER);
        // The layout matches the commandList chunk send, with 27 in place of 33.
        out.write(27);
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
