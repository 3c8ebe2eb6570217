package com.midario.crypto;

/**
 * Marker for the keys and parameters a cipher engine is initialised with.
 */
public interface CipherParams {
}
