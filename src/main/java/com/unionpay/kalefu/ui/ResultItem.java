/*
 * Plain holder of a title, a message and an arbitrary payload, tied to a result layout.
 */
package com.unionpay.kalefu.ui;

final class ResultItem {
    final ResultLinearLayout layout;
    String title;
    String message;
    Object payload;

    /**
     * All fields are stored as given, with no null checks.
     */
    public ResultItem(ResultLinearLayout layout, String title, String message, Object payload) {
        super();
        this.layout = layout;
        this.title = title;
        this.message = message;
        this.payload = payload;
    }
}
