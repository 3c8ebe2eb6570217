package com.unionpay.kalefu.ui;

/**
 * One chosen passenger of the summary list: name and ID number.
 */
final class PassengerInfo {
    final ListTrainPassengerInfo owner;
    final String name;
    final String idNumber;

    /**
     * Values are stored as given. A null name or ID is not checked here.
     */
    PassengerInfo(ListTrainPassengerInfo owner, String name, String idNumber) {
        this.owner = owner;
        this.name = name;
        this.idNumber = idNumber;
    }
}
