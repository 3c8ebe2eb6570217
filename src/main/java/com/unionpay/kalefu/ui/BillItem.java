/*
 * Plain record for one bill row: title and subtitle texts, plus a location string that
 * LocateClickListener passes to the list's click command.
 */
package com.unionpay.kalefu.ui;

public final class BillItem {

    public String title;
    public String location;
    public String subtitle;
  final ListBills list;

  BillItem(final ListBills listBills, final String titleString, final String subtitleString,
          final String locationString) {
      list = listBills;
      title = titleString;
      subtitle = subtitleString;
    location = locationString;
  }

}
