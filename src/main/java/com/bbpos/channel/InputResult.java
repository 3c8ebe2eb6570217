package com.bbpos.channel;

/**
 * Results of a keypad input request (DF56 of INPUT_REQUEST).
 */
enum InputResult {
    ENTERED, TIMEOUT, WRONG_LENGTH, CANCEL, BYPASS;
}
