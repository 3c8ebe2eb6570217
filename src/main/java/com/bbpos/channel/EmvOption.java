package com.bbpos.channel;

/**
 * How an EMV transaction starts; sent in DF20 as its ordinal.
 */
public enum EmvOption {
    /**
     * Ordinals are the wire values: START sends 00, START_WITH_FORCE_ONLINE 01, so keep this
     * order.
     */
    START, START_WITH_FORCE_ONLINE;
}
