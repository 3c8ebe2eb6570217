package com.bbpos.channel;

/**
 * Transaction kinds as the reader takes them: the EMV transaction type sent in tag 9C.
 */
public enum TransactionTypeValue {
    /**
     * GOODS and SERVICES both send 00, so the reader cannot tell them apart.
     */
    GOODS("00"), SERVICES("00"), CASHBACK("09"), INQUIRY("31"), TRANSFER("40"), PAYMENT("50"), REFUND("20");

    final String code;

    TransactionTypeValue(String code) {
        this.code = code;
    }
}
