/*
 * Plain record for one ListAccount row: a type used to pick the logo, the label, and the editable
 * value.
 */
package com.unionpay.kalefu.ui;

final class AccountItem {
  final ListAccount account;
    public String label;
  public String value;
  public String type;

  public AccountItem(final ListAccount listAccount, final String typeStr,final String labelChinese, final String valueStr) {
      account = listAccount;
    type = typeStr;
    label = labelChinese;
    value = valueStr;
  }
}
