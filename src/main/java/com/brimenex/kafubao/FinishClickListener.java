/*
 * Closes the test activity when the attached view is clicked, with nothing saved or confirmed
 * first.
 */
package com.brimenex.kafubao;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final test activity;

    FinishClickListener(test activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
