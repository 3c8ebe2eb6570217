package com.bbpos.channel;

/**
 * Card interfaces a card check listens on. The wire code in DF0E is a bit mask: swipe 1, insert 2,
 * tap 4.
 */
public enum CheckCardModeValue {
    /**
     * Combined values are the OR of the single bits: SWIPE_OR_TAP is 1 | 4 = 5.
     */
    SWIPE(1), INSERT(2), TAP(4), SWIPE_OR_INSERT(3), SWIPE_OR_TAP(5), INSERT_OR_TAP(6), SWIPE_OR_INSERT_OR_TAP(7);

    final int code;

    CheckCardModeValue(int code) {
        this.code = code;
    }
}
