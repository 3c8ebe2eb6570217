package com.bbpos.channel;

/**
 * How BitDecoder ends a frame: on silence, or after the length the header gives.
 */
enum DecodeMode {
    /**
     * LENGTH depends on the header being read whole; SILENCE does not.
     */
    SILENCE, LENGTH;
}
