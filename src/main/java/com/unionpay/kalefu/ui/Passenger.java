package com.unionpay.kalefu.ui;

/**
 * One passenger of the multi-select list: name, ID type and ID number, as the script sends them.
 */
final class Passenger {
    final ListPassenger owner;
    final String name;
    final String idType;
    final String idNumber;

    /**
     * The three strings are shown as given; a null one prints as "null" in the row.
     */
    Passenger(ListPassenger owner, String name, String idType, String idNumber) {
        this.owner = owner;
        this.name = name;
        this.idType = idType;
        this.idNumber = idNumber;
    }
}
