/*
 * Relative layout that shows one line of text inside an inflated collapsible tip. showText
 * rebuilds the child layout, caps the text width and sizes the tip to the text's first three
 * characters. Clicks on the text go to AutoOpenTextToggle together with the second text view and
 * the arrow. The static sCachedWidth, reset by every constructor, decides whether showText starts
 * an AutoOpenTextTask.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;

public class AutoOpenText extends RelativeLayout {

    boolean isOpen = false;
    ListView listView = null;
    
    private LayoutInflater inflater = null;
    TextView textView = null;
    LinearLayout tipLayout = null;

    private int maxWidth = 0;
    public AutoOpenText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        sCachedWidth = -1;
    }
    
    public final void setListView(ListView list) {
        this.listView = list;
    }
    
    public final void showText(String text) {
        // Earlier content is dropped, so each call replaces the shown text rather than adding to
        // it.
        this.removeAllViews();
        RelativeLayout autoLayout = (RelativeLayout) this.inflater
                .inflate(R.layout.auto_open_text, null);

        textView = (TextView) autoLayout.findViewById(R.id.tfAuto);
        textView.setText(text);
        final TextView tempTextView = (TextView)autoLayout.findViewById(R.id.tfAutoMaohao);
        
        int fontWidth = (int) textView.getTextSize();
        

        // Width limit: 60% of the screen height minus two fifth_dp margins, rounded down to a
        // multiple of the text size. E.g. height 800 and margin 20 give 760; 60% of that is 456;
        // with text size 30 the remainder 6 is removed, leaving 450.
        int maxLine = MainMenu.screenHeight- getResources().getDimensionPixelSize(R.dimen.fifth_dp)*2;
        int maxLength = ((int) (maxLine *0.6 - ((maxLine *0.6) % fontWidth))) ;
        maxWidth = maxLength;
        textView.setMaxWidth(maxLength);

        textView.setGravity(Gravity.RIGHT);

        final ImageView arrow = (ImageView) autoLayout.findViewById(R.id.ivAuto);
        tipLayout = (LinearLayout) autoLayout.findViewById(R.id.llAuto);
        // The tip is as wide as the first three characters; texts of three or fewer characters are
        // measured as "123" instead.
        if(textView.getText().length()>3){
        	textWidth = (int)textView.getPaint().measureText(textView.getText().toString().substring(0, 3));
        }else{
        	textWidth = (int)textView.getPaint().measureText("123");
        }
        tipLayout.getLayoutParams().width = textWidth;
        
        this.addView(autoLayout);
        
        this.textView.setOnClickListener(new AutoOpenTextToggle(this, tempTextView, arrow));
        
        // Runs only while the shared value is still -1. Because each constructor resets it, a new
        // instance's first showText normally starts the task.
        if(sCachedWidth==-1){
        	AutoOpenTextTask autoOpenTextTask = new AutoOpenTextTask(this, (byte) 0);
        	autoOpenTextTask.execute();
        }
    }
    
    
    static int sCachedWidth = -1;
    int textWidth = 0;
}
