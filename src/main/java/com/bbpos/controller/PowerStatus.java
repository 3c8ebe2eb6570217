package com.bbpos.controller;

/**
 * The reader's answer to powering on the chip card.
 */
public enum PowerStatus {
	SUCCESS, NO_RESPONSE, NOT_YET_POWER_ON
}
