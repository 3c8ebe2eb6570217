package com.bbpos.controller;

// Runs the init task on the controller's handler thread, where the remote reader must be created.
final class RemoteReaderStarter implements Runnable {
    RemoteReaderStarter(DeviceController parent, InitTask task) {
        initTask = task;
    }

    public final void run() {
        // This runs synchronously, on whichever thread runs the starter.
        initTask.run();
    }

    private final InitTask initTask;
}
