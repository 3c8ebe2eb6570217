package com.bbpos.controller;

/**
 * The decision of a referral, sent back to the reader.
 */
public enum TransactionResult {
	APPROVED, DECLINED
}
