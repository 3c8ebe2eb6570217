/*
 * Plain record for one ListAddress row: the name, address and postcode texts that AddressAdapter
 * puts into each row.
 */
package com.unionpay.kalefu.ui;

final class AddressItem {

  final ListAddress list;
  String name;
  String address;
  String postcode;

  public AddressItem(final ListAddress listAddress, final String nameStr, final String addressStr,
          final String postStr) {
      list = listAddress;
      name = nameStr;
      address = addressStr;
      postcode = postStr;
  }
}
