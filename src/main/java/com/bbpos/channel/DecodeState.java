/*
 * Phases BitDecoder moves through; entering each one resets different fields.
 */
package com.bbpos.channel;

enum DecodeState {
    IDLE,
    PREAMBLE,
    DATA;
}
