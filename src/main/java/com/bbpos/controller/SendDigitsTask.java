/*
 * Sends a digit string, either to the remote reader's setAddress or to the device as command 10
 * with one byte per digit.
 */
package com.bbpos.controller;

import java.io.ByteArrayOutputStream;

final class SendDigitsTask implements Runnable {
    SendDigitsTask(DeviceController parent, String digits) {
        controller = parent;
        digitsRaw = digits;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.setAddress(digitsRaw);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each character is parsed on its own, so "409" becomes bytes 4, 0, 9, and a non-digit
            // makes Integer.parseInt throw NumberFormatException.
            for (int i = 0; i < digitsRaw.length(); i++)
                out.write(Integer.parseInt(digitsRaw.substring(i, i+1)));

            if (!controller.sendPacket(new Packet((byte) 10, out.toByteArray())))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
    private final String digitsRaw;
}
