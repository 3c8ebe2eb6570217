package com.bbpos.controller;

/**
 * What the reader found when checking for a card, reported to {@link DeviceListener#onCardEvent}.
 */
public enum EventType {
	NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, MAG_HEAD_FAIL, NO_RESPONSE, TRACK2_ONLY, NFC_TRACK2,
	USE_ICC_CARD, TAP_CARD_DETECTED
}
