package com.bbpos.channel;

/**
 * Communication modes of the reader: none yet, the audio jack, Bluetooth classic or Bluetooth LE.
 */
public enum CommMode {
    NONE, AUDIO, BLUETOOTH_2, BLUETOOTH_4;
}
