/*
 * Runs once the controller reports ready, and does nothing otherwise. With the remote reader in
 * use it only asks that reader for its KSN data. Otherwise it empties the shared command buffer
 * and sends a KSN command packet, reporting DEVICE_BUSY when sendPacket refuses it.
 */
package com.bbpos.controller;

// Asks the remote reader for its KSNs, or sends the KSN command to the device.
final class SendKeyTask implements Runnable {
    SendKeyTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        // A controller that is not ready gets neither a command nor an error report.
        if (!controller.isReady())
            return;
        if (DeviceController.useRemoteReader) {
            DeviceController.remoteReader.requestKsnData();
            return;
        }
        DeviceController.commandBuffer.clear();
        if (!controller.sendPacket(new Packet(Constants.KSN_COMMAND, new byte[]{Constants.PACKET_HEADER})))
            controller.reportError(ErrorCode.DEVICE_BUSY);
    }

    private DeviceController controller;
}
