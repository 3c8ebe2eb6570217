/*
 * Click handler that folds or unfolds the text of an AutoOpenText, with the owner's isOpen flag
 * recording which state is shown. When open, a click caps the clicked TextView at two lines, puts
 * "..." in the summary, sets the tip layout back to the owner's textWidth and shows the jt arrow;
 * when folded, it does the reverse and scrolls the owner's list.
 */
package com.unionpay.kalefu.ui;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.R;

final class AutoOpenTextToggle implements View.OnClickListener {
    final ImageView arrowView;
    final AutoOpenText owner;
    final TextView summaryView;

    AutoOpenTextToggle(AutoOpenText autoOpenText, TextView textView, ImageView imageView) {
        this.owner = autoOpenText;
        this.summaryView = textView;
        this.arrowView = imageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Without a list nothing on screen changes, yet isOpen below still flips.
        if (this.owner.listView != null) {
            if (this.owner.isOpen) {
                this.summaryView.setText("...");
                this.owner.textView.getPaint().measureText("123");
                this.owner.tipLayout.getLayoutParams().width = this.owner.textWidth;
                this.arrowView.setImageResource(R.drawable.jt);
                ((TextView) view).setMaxLines(2);
            } else {
                this.summaryView.setText("");
                // -2 is LayoutParams.WRAP_CONTENT, so the unfolded tip sizes to its content
                // instead of the fixed textWidth.
                this.owner.tipLayout.getLayoutParams().width = -2;
                this.arrowView.setImageResource(R.drawable.jtd);
                ((TextView) view).setMaxLines(200);
                // smoothScrollBy exists from API level 8, hence the version check; it scrolls by
                // the list's maximum scroll amount over 2000 ms.
                if (this.owner.listView != null && Build.VERSION.SDK_INT > 7) {
                    this.owner.listView.smoothScrollBy(this.owner.listView.getMaxScrollAmount(), 2000);
                }
            }
        }
        this.owner.isOpen = this.owner.isOpen ? false : true;
    }
}
