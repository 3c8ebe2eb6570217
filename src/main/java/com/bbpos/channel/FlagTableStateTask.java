/*
 * Pairs a success flag with the ATR table and passes both to onAtrResponse in a single call when
 * run.
 */
package com.bbpos.channel;

import java.util.Hashtable;

/**
 * Passes on the card's answer to reset.
 */
final class FlagTableStateTask implements Runnable {
    private DeviceController controller;
    private final boolean enabled;
    /**
     * Kept as given, not copied, so changes the creator makes to this table show up in what the
     * listener receives.
     */
    private final Hashtable<String, String> table;

    FlagTableStateTask(DeviceController controller, boolean enabled, Hashtable<String, String> table) {
        this.controller = controller;
        this.enabled = enabled;
        this.table = table;
    }

    @Override
    public final void run() {
        controller.listener.onAtrResponse(enabled, table);
    }
}
