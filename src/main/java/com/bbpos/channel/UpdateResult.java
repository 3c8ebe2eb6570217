package com.bbpos.channel;

/**
 * Results of a tag update (DF54 of UPDATE_TAG, DF55 of UPDATE_RESULT).
 */
enum UpdateResult {
    /**
     * Sent by name through onErrorText, so renaming a constant changes what listeners see.
     */
    SUCCESS, TAG_NOT_FOUND, TAG_INCORRECT, BOOTLOADER_NOT_SUPPORT, LENGTH_INCORRECT, TLV_INCORRECT;
}
