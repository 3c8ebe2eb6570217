package com.bbpos.controller;

// Answers the reader's amount prompt with the amount record set by setAmount.
final class StartCardCheckTask implements Runnable {
    StartCardCheckTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        if (!controller.isReady())
            return;
        // buildAmountData is called when the task runs. A refused send is reported as DEVICE_BUSY.
        if (!controller.sendPacket(new Packet(Constants.AMOUNT_COMMAND, controller.buildAmountData())))
            controller.reportError(ErrorCode.DEVICE_BUSY);
    }

    private DeviceController controller;
}
