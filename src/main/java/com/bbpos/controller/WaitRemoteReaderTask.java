package com.bbpos.controller;

// Hands over to the remote reader, off the handler's thread.
final class WaitRemoteReaderTask implements Runnable {
    WaitRemoteReaderTask(DeviceController parent) {
        controller = parent;
    }

    public final void run() {
        // This runs on whichever thread runs the task.
        controller.waitForRemoteReader();
    }

    private final DeviceController controller;
}
