/*
 * Gives a relative layout a pressed-aware background from a tag of the form "normal@@pressed",
 * building a StateListDrawable from the two skin images.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinLeftMainRelativeLayout extends RelativeLayout
{
  public SkinLeftMainRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    String tag = (String)getTag();
    // Without a tag or a pair joined by "@@", the layout keeps its own background.
    if (tag != null && tag.split("@@").length > 1)
    {
      // Only the first two parts are used, so "a@@b@@c" gives normal image a and pressed image b.
      String[] parts = tag.split("@@");
      String normalName = parts[0];
      String pressedName = parts[1];
      Drawable normalDrawable = SkinHelper.loadDrawable(normalName, context);
      Drawable pressedDrawable = SkinHelper.loadDrawable(pressedName, context);
      StateListDrawable stateDrawable = new StateListDrawable();
      // StateListDrawable picks the first entry whose states match, so the empty state set, added
      // last, serves as the default. Pressed, selected and checked all show the pressed image.
      stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
      stateDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
      stateDrawable.addState(new int[] { android.R.attr.state_checked }, pressedDrawable);
      stateDrawable.addState(new int[0], normalDrawable);
      setBackgroundDrawable(stateDrawable);
    }
  }
}
