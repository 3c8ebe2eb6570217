/*
 * Opens the history chooser for a card-number input: with no history entries it opens a page with
 * a fixed message, otherwise a single-choice dialog of the spinner's labels.
 */
package com.unionpay.kalefu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.midario.client.frame.ClientEngine;
import script.engine.core.data.ScriptFunction;

final class HistoryButtonClickListener implements View.OnClickListener
{
    /**
     * This field and callback are not used here; HistoryItemSelectListener reads them when an
     * entry is picked and invokes the callback with this code.
     */
    final String code;
    final Context context;
    final ScriptFunction callback;
    final HistoryCardNumberInput parent;
    
    HistoryButtonClickListener(final HistoryCardNumberInput parent, final Context context, final ScriptFunction callback, final String code) {
        this.parent = parent;
        this.context = context;
        this.callback = callback;
        this.code = code;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.parent.historySpinner.getCount() == 0) {
            ClientEngine.getInstance().openPage("\u6682\u65e0\u5386\u53f2\u8bb0\u5f55");
        }
        else {
            // -1 means no entry starts selected; HistoryItemSelectListener handles the choice,
            // fills the input and dismisses the dialog.
            new AlertDialog.Builder(this.context).setTitle("\u8bf7\u9009\u62e9\u5386\u53f2\u8bb0\u5f55").setSingleChoiceItems(this.parent.historySpinner.getLabels(), -1, new HistoryItemSelectListener(this)).show();
        }
    }
}
