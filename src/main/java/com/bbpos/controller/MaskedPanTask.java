/*
 * Extracts the masked card number from TLV data and sends it to the static DeviceController
 * listener's onReturnEmvCardNumber, or sends an empty string when the flag is false.
 */
package com.bbpos.controller;

import java.util.Hashtable;

final class MaskedPanTask implements Runnable {
    private final boolean enabled;
    private final String pan;

    MaskedPanTask(boolean enabled, String pan) {
        this.enabled = enabled;
        this.pan = pan;
    }

    @Override
    public final void run() {
        if (enabled) {
            Hashtable<?, ?> table = DeviceController.decodeTlv(pan);
            String s = (String) table.get("maskedPAN");
            // A missing maskedPAN entry is sent as an empty string.
            if (s == null) {
                s = "";
            }
            // Pad nibbles f or F become X and trailing X are dropped, e.g. "4761FFFFFF1234FF"
            // gives "4761XXXXXX1234".
            s = s.replaceAll("f", "X");
            s = s.replaceAll("F", "X");
            while (s.endsWith("X")) {
                s = s.substring(0, s.length() - 1);
            }
            DeviceController.deviceListener.onReturnEmvCardNumber(s);
        } else {
            DeviceController.deviceListener.onReturnEmvCardNumber("");
        }
    }
}
