package com.bbpos.channel;

/**
 * One frame layout known to BitDecoder in LENGTH mode; the decoder only counts them.
 */
final class Timing {
}
