/*
 * Captures one EmvResult when built and delivers it through onApprovalResult when run; neither
 * field changes after construction.
 */
package com.bbpos.channel;

/**
 * Passes on the final EMV result.
 */
final class EmvResultTask implements Runnable {
    private DeviceController controller;
    private final EmvResult result;

    EmvResultTask(DeviceController controller, EmvResult result) {
        this.controller = controller;
        this.result = result;
    }

    @Override
    public final void run() {
        controller.listener.onApprovalResult(result);
    }
}
