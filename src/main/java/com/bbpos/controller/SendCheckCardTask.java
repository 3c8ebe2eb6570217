/*
 * Holds the check parameters given at construction, and each run rechecks readiness and then
 * follows the mode flag, so one instance sends whichever form matches the current reader. On the
 * remote path a null timeout, order ID or random number is left out of the table, while the device
 * path carries neither the timeout nor the mode at all.
 */
package com.bbpos.controller;

import com.bbpos.channel.CheckCardModeValue;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

// Starts a card check through the remote reader, or with command 122 on the device.
final class SendCheckCardTask implements Runnable {
    SendCheckCardTask(DeviceController parent, CheckCardModeValue mode, String timeout, String orderId, String rand, int len) {
        controller = parent;
        checkMode = mode;
        timeoutValue = timeout;
        orderIdRaw = orderId;
        randomRaw = rand;
        payloadLength = len;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("checkCardMode", checkMode);
            if (timeoutValue != null)
                params.put("checkCardTimeout", timeoutValue);
            if (orderIdRaw != null)
                params.put("orderID", orderIdRaw);
            if (randomRaw != null)
                params.put("randomNumber", randomRaw);
            DeviceController.remoteReader.setParams(params);
        } else {
            DeviceController.commandBuffer.clear();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(Constants.PACKET_HEADER);
            // The length goes out as two bytes, high first, and write keeps only the low 8 bits of
            // each, so a length of 300 gives 0x01 then 0x2C.
            out.write((byte) (payloadLength >> 8));
            out.write((byte) payloadLength);

            // Order ID and random number each become a one-byte length followed by their bytes, or
            // a single 0 when null, so if HexUtil.toBytes yields 4 bytes, 0x04 precedes them.
            if (orderIdRaw != null) {
                byte[] b = HexUtil.toBytes(orderIdRaw);
                out.write(b.length);
                out.write(b, 0, b.length);
            } else {
                out.write(0);
            }

            if (randomRaw != null) {
                byte[] b = HexUtil.toBytes(randomRaw);
                out.write(b.length);
                out.write(b, 0, b.length);
            } else {
                out.write(0);
            }

            if (!controller.sendPacket(new Packet((byte) 122, out.toByteArray())))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
    private final CheckCardModeValue checkMode;
    private final String timeoutValue;
    private final String orderIdRaw;
    private final String randomRaw;
    private final int payloadLength;
}
