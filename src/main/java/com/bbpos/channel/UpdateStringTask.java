package com.bbpos.channel;

/**
 * Passes on the result of a tag update, by name.
 */
final class UpdateStringTask implements Runnable {
    private DeviceController controller;
    private final UpdateResult result;
    private final String text;

    UpdateStringTask(DeviceController controller, UpdateResult result, String text) {
        this.controller = controller;
        this.result = result;
        this.text = text;
    }

    @Override
    public final void run() {
        controller.listener.onStatusText(result.name());
    }
}
