package com.bbpos.channel;

/**
 * Battery warnings carried in the kind bits of a reader frame (1 low, 2 critically low).
 */
public enum BatteryLevel {
    /**
     * Ordinals are 0 and 1, one below the wire values 1 and 2.
     */
    LOW, CRITICALLY_LOW;
}
