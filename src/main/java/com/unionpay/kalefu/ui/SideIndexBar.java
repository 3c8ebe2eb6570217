/*
 * Vertical strip of letter labels that turns touch position into letter selection. setLetters
 * rebuilds one equally weighted TextView per letter, and dispatchTouchEvent maps the touch Y to a
 * letter index, reports each newly entered index to the OnLetterSelectedListener and highlights
 * the bar while a finger is down. selectedIndex holds the last reported index, so the listener
 * fires once per letter change rather than on every move event.
 */
package com.unionpay.kalefu.ui;

import android.view.Gravity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;

import java.util.ArrayList;

public final class SideIndexBar extends LinearLayout {
    OnLetterSelectedListener listener;
    final StickyIndexLayout owner;
    private ArrayList<String> letters = null;
    /**
     * -1 means nothing reported in the current gesture; reset on up or cancel so the same letter
     * fires again on the next touch.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;

    public SideIndexBar(StickyIndexLayout stickyIndexLayout, Context context) {
        super(context);
        this.owner = stickyIndexLayout;
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
    }

    public final void setOnLetterSelectedListener(OnLetterSelectedListener onLetterSelectedListener) {
        this.listener = onLetterSelectedListener;
    }

    public final void setLetters(ArrayList<String> arrayList) {
        // Old labels are removed first, so repeated calls replace the letters instead of
        // appending.
        removeAllViews();
        this.letters = arrayList;
        for (int i = 0; i < arrayList.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(this.letters.get(i));
            textView.setGravity(Gravity.CENTER);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; with weight 1 each label gets an equal
            // share of the bar height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.weight = 1.0f;
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(Color.parseColor("#5E5E5E"));
            addView(textView);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float y = motionEvent.getY();
        int i = this.selectedIndex;
        OnLetterSelectedListener onLetterSelectedListener = this.listener;
        if (this.letters != null) {
            // Index of the letter under the touch point; the letters share the bar height evenly
            int size = (int) (y / getHeight() * this.letters.size());
            // 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL.
            switch (action) {
                case 0:
                    setBackgroundResource(R.drawable.allgamebg);
                    this.touching = true;
                    // Comparing with the index saved before this event stops repeat calls while
                    // the finger stays in one letter's band.
                    if (i != size && onLetterSelectedListener != null && size >= 0 && size < this.letters.size()) {
                        onLetterSelectedListener.onLetterSelected(this.letters.get(size));
                        this.selectedIndex = size;
                        break;
                    }
                    break;
                case 1:
                case 3:
                    // Clears the highlight set on down by painting a fully transparent color.
                    setBackgroundColor(0);
                    this.touching = false;
                    this.selectedIndex = -1;
                    break;
                case 2:
                    if (i != size && onLetterSelectedListener != null && size >= 0 && size < this.letters.size()) {
                        onLetterSelectedListener.onLetterSelected(this.letters.get(size));
                        this.selectedIndex = size;
                        break;
                    }
                    break;
            }
        }
        // Consuming every event keeps touches from the child labels and keeps the bar receiving
        // the rest of the gesture.
        return true;
    }
}
