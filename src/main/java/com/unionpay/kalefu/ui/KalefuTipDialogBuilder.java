/*
 * Builds and shows a small, non-cancelable tip dialog with a message and an icon, sized from
 * MainMenu.screenWidth. A Handler dismisses it one second later through DialogDismissRunnable,
 * which also nulls the shared dialog field.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;

public final class KalefuTipDialogBuilder {
    private int iconRes;
    HpDialog dialog;
    private String message;
    private Context context;

    public KalefuTipDialogBuilder(Context context, String message, int iconRes) {
        super();
        this.iconRes = 0;
        this.message = null;
        this.context = context;
        this.message = message;
        this.iconRes = iconRes;
    }

    /**
     * Uses new Handler() with no looper argument, so it must be called on a thread that has a
     * Looper, normally the UI thread.
     */
    public final HpDialog show() {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dialog = new HpDialog(this.context);
        // Neither the back key nor an outside touch closes the tip, so only the delayed dismissal
        // ends it.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        View contentView = inflater.inflate(R.layout.kalefudialog, null);
        ((TextView)contentView.findViewById(R.id.tv)).setText(this.message);
        ((ImageView)contentView.findViewById(R.id.ivImage)).setBackgroundResource(this.iconRes);
        // Hides the tv_kalefu view from the shared layout, which this tip does not use.
        contentView.findViewById(R.id.tv_kalefu).setVisibility(View.GONE);
        // With screenWidth 1000, the inner rlDialog box is 550 wide, and the next line makes it
        // 480 tall (1000 × 0.6 × 0.8).
        contentView.findViewById(R.id.rlDialog).getLayoutParams().width = ((int)(((double)MainMenu.screenWidth) * 0.55));
        contentView.findViewById(R.id.rlDialog).getLayoutParams().height = ((int)(((double)MainMenu.screenWidth) * 0.6 * 0.8));
        // For a width of 1000 these parameters give 600 by 540. The setContentView call that
        // follows then replaces the content with the same view.
        this.dialog.addContentView(contentView, new ViewGroup.LayoutParams(((int)(((double)MainMenu.screenWidth) * 0.6)), ((int)(((double)MainMenu.screenWidth) * 0.6 * 0.9))));
        this.dialog.setContentView(contentView);
        // Dismisses the tip automatically after one second.
        new Handler().postDelayed(new DialogDismissRunnable(this), 1000);
        // The dialog is read into a local because DialogDismissRunnable later sets the field to
        // null.
        HpDialog shownDialog = this.dialog;
        Window window = shownDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dim amount of zero leaves the screen behind the tip undarkened.
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        shownDialog.show();
        return shownDialog;
    }
}
