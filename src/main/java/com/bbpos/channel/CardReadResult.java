package com.bbpos.channel;

/**
 * Card check results; the reader sends them in DF50 (0, 1, 2, 3, 252, 254, 255).
 */
public enum CardReadResult {
    /**
     * Past TAP_CARD_DETECTED, codes are not ordinals: MAG_HEAD_FAIL is 252, not 4.
     */
    NO_CARD, ICC, MCR, TAP_CARD_DETECTED, MAG_HEAD_FAIL, BAD_SWIPE, NOT_ICC;
}
