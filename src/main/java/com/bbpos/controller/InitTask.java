package com.bbpos.controller;

// Prepares the session, switches to remote mode and starts the remote reader.
final class InitTask implements Runnable {
    InitTask(DeviceController parent, EventForwarder proc) {
        controller = parent;
        backgroundProcessor = proc;
    }

    /**
     * Order matters: the session is prepared, and useRemoteReader is set once the reader exists, so
     * later tasks take the remote path to it.
     */
    public final void run() {
        if (Constants.PAUSE_ENABLED) {
            DeviceController.paused = true;
        }

        DeviceController.prepareSession();

        DeviceController.remoteReader = new com.bbpos.channel.DeviceController(controller.context, backgroundProcessor);
        DeviceController.useRemoteReader = true;
        DeviceController.remoteReader.refreshHeadset();
        DeviceController.remoteReader.startAudio();

        // The tag is applied only when the default is non-empty.
        if (!Constants.DEFAULT_TAG.equals(""))
            DeviceController.remoteReader.setTag(Constants.DEFAULT_TAG);
    }

    private DeviceController controller;
    private final EventForwarder backgroundProcessor;
}
