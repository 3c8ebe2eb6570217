package com.bbpos.channel;

/**
 * Passes on the result of a tag update, by name.
 */
final class UpdateResultTask implements Runnable {
    private DeviceController controller;
    private final UpdateResult result;

    UpdateResultTask(DeviceController controller, UpdateResult result) {
        this.controller = controller;
        this.result = result;
    }

    @Override
    public final void run() {
        controller.listener.onStatusText(result.name());
    }
}
