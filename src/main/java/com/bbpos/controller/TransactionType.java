package com.bbpos.controller;

/**
 * The kind of transaction an amount is set for.
 */
public enum TransactionType {
	/**
	 * Names must match TransactionTypeValue constants, because TlvParser converts by name.
	 */
	GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND
}
