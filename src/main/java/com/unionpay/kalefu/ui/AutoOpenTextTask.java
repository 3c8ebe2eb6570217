/*
 * Runs an empty background step and then, back on the UI thread, checks how many lines the owner's
 * text view wraps to. If the text wraps past two lines, it appends a full-width space and shows
 * the tip layout.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.os.AsyncTask;

final class AutoOpenTextTask extends AsyncTask {
    final AutoOpenText text;

    private AutoOpenTextTask(AutoOpenText text) {
        super();
        this.text = text;
    }

    /**
     * The unused byte only makes this package-visible constructor distinct from the private one.
     */
    AutoOpenTextTask(AutoOpenText text, byte unused) {
        this(text);
    }

    protected final Object doInBackground(Object[] params) {
        return null;
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute(((Void)result));
        if(this.text.textView != null) {
            // The line count goes into a shared static field, so it holds the result of the most
            // recent run for every reader.
            AutoOpenText.sCachedWidth = this.text.textView.getLineCount();
            if(AutoOpenText.sCachedWidth > 2) {
                StringBuilder suffix = new StringBuilder();
                suffix.append("　");
                this.text.textView.setText(this.text.textView.getText() + suffix.toString());
                this.text.tipLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
