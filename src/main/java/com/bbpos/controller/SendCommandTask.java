/*
 * Sends one chunk of a batch to the device as a packet when the controller is ready. It reports an
 * error instead when a remote reader is in use or the send fails.
 */
package com.bbpos.controller;

import java.io.ByteArrayOutputStream;

final class SendCommandTask implements Runnable {
    private DeviceController controller;
    private final byte[] data;
    private final int length;

    SendCommandTask(DeviceController controller, byte[] data, int length) {
        this.controller = controller;
        this.data = data;
        this.length = length;
    }

    @Override
    public final void run() {
        // If the controller is not ready, the task does nothing.
        if (controller.isReady()) {
            if (DeviceController.useRemoteReader) {
                controller.reportError(ErrorCode.CMD_NOT_AVAILABLE);
            } else {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                os.write(Constants.CHUNK_COMMAND);
                // Total chunk count at 240 bytes per chunk, e.g. a 500-byte batch gives ceil(2.08)
                // = 3; only the low eight bits are written.
                os.write((int) Math.ceil(controller.batchData.length / 240.0));
                // chunkIndex is incremented before it is written, so the index sent is one more
                // than the value stored before this run.
                os.write(++controller.chunkIndex);
                os.write(data, 0, length);
                DeviceController.commandBuffer.clear();
                if (!controller.sendPacket(new Packet((byte) 66, os.toByteArray()))) {
                    controller.reportError(ErrorCode.DEVICE_BUSY);
                }
            }
        }
    }
}
