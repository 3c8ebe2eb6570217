/*
 * Starts the Guide's loading when the attached view is clicked; the listener holds no other state.
 */
package com.brimenex.kafubao;

import android.view.View;

final class GuideFinishClickListener implements View.OnClickListener {
    final Guide guide;

    GuideFinishClickListener(Guide guide) {
        this.guide = guide;
    }

    @Override
    public final void onClick(View v) {
        this.guide.startLoading();
    }
}
