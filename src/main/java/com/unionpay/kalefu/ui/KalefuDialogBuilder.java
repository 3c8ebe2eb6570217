/*
 * Builds and shows the KalefuDialog progress box: a message, an icon and animated dots in a text
 * view, sized from the screen width, with no background dimming and no cancel by the back key or
 * by outside touches.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;

public final class KalefuDialogBuilder
{
    private Context context;
    private String message;
    private int iconRes;
    
    public KalefuDialogBuilder(final Context context, final String message, final int iconRes) {
        this.message = null;
        this.iconRes = 0;
        this.context = context;
        this.message = message;
        this.iconRes = iconRes;
    }
    
    public final KalefuDialog show() {
        // Must be set before the dots thread starts; otherwise its loop could see false left by an
        // earlier cancel and exit at once.
        KalefuDialog.showing = true;
        final LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces the shared instance, so a later KalefuDialog.cancel dismisses this dialog.
        KalefuDialog.instance = new KalefuDialog(this.context);
        KalefuDialog.instance.setCancelable(false);
        KalefuDialog.instance.setCanceledOnTouchOutside(false);
        final View inflate = layoutInflater.inflate(R.layout.kalefudialog, null);
        final TextView textView = (TextView)inflate.findViewById(R.id.tv_kalefu);
        final TextView textView2 = (TextView)inflate.findViewById(R.id.tv);
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.ivImage);
        textView2.setText(this.message);
        imageView.setBackgroundResource(this.iconRes);
        // The handler is created on the calling thread, so show must run on a thread with a
        // Looper, normally the UI thread, where the dot text is then updated.
        new Thread(new DotsRunnable(this, new DotsHandler(this, textView))).start();
        this.context.getResources().getDrawable(R.drawable.note_top).getIntrinsicWidth();
        // Width is 55% of the screen width and height is 0.6 × 0.8 = 48% of it; for example, 720
        // px gives 396 × 345.
        inflate.findViewById(R.id.rlDialog).getLayoutParams().width = (int)(MainMenu.screenWidth * 0.55);
        inflate.findViewById(R.id.rlDialog).getLayoutParams().height = (int)(MainMenu.screenWidth * 0.6 * 0.8);
        KalefuDialog.instance.addContentView(inflate, new ViewGroup.LayoutParams(-1, -2));
        KalefuDialog.instance.setContentView(inflate);
        final KalefuDialog instance = KalefuDialog.instance;
        final Window window = instance.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // A value of 0 turns off the dim behind the dialog.
        attributes.dimAmount = 0.0f;
        window.setAttributes(attributes);
        // The dialog stays up until cancel is called; only cancel clears showing, so closing it
        // another way keeps the dots thread running.
        instance.show();
        return instance;
    }
}
