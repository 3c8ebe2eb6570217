/*
 * Reports a transaction result to the device as command 0x1C, and in remote mode a ready
 * controller reports CMD_NOT_AVAILABLE instead.
 */
package com.bbpos.controller;

final class SendResultTask implements Runnable {
    SendResultTask(DeviceController parent, TransactionResult result) {
        controller = parent;
        transactionResult = result;
    }

    public final void run() {
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            controller.reportError(ErrorCode.CMD_NOT_AVAILABLE);
        } else {
            byte result = 0;
            // APPROVED maps to 0x00 and DECLINED to 0x01, and any other result, including null,
            // also gives 0x00.
            if (transactionResult == TransactionResult.APPROVED) {
                result = 0x00;
            } else if (transactionResult == TransactionResult.DECLINED) {
                result = 0x01;
            } else {
                result = 0x00;
            }
            if (!controller.sendPacket(new Packet((byte) 0x1C, new byte[]{result})))
                controller.reportError(ErrorCode.DEVICE_BUSY);
        }
    }

    private DeviceController controller;
    private final TransactionResult transactionResult;
}
