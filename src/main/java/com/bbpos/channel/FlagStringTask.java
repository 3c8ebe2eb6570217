/*
 * Forwards a flag and its message text, as given, to the controller listener's onFlagMessage when
 * run; neither value is checked or derived here.
 */
package com.bbpos.channel;

final class FlagStringTask implements Runnable {
    private DeviceController controller;
    private final boolean enabled;
    private final String text;

    FlagStringTask(DeviceController controller, boolean enabled, String text) {
        this.controller = controller;
        this.enabled = enabled;
        this.text = text;
    }

    @Override
    public final void run() {
        controller.listener.onFlagMessage(enabled, text);
    }
}
