package com.bbpos.controller;

/**
 * The reader's answer to a TLV read or update.
 */
public enum TagResult {
	SUCCESS, TAG_NOT_FOUND, LENGTH_INCORRECT, TLV_INCORRECT, TAG_INCORRECT
}
