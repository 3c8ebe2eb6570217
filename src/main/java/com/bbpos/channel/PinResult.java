package com.bbpos.channel;

/**
 * Results of a PIN entry (DF51 of PIN_ENTRY).
 */
enum PinResult {
    ENTERED, CANCEL, TIMEOUT, KEY_ERROR, BYPASS, WRONG_PIN_LENGTH, INCORRECT_PIN;
}
