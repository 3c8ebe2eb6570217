/*
 * Colours a text view from a skin colour file named in its tag. Only the attribute constructor
 * registers the view in MainMenu.pendingItems.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinLeftTextViewColor extends TextView
{
  public SkinLeftTextViewColor(Context context)
  {
    super(context);
    applyTextColor(context);
  }

  public SkinLeftTextViewColor(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    MainMenu.pendingItems.add(this);
    applyTextColor(context);
  }

  public SkinLeftTextViewColor(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    applyTextColor(context);
  }

  // Tag format: "colorFile@@colorKey"
  public final void applyTextColor(Context context)
  {
    String tag = (String)getTag();
    if (tag != null)
    {
      String[] parts = tag.split("@@");
      // Exactly two parts are needed.
      // "public/public_color.txt@@public_title_button_selected_color" reads that key from that
      // file, while a tag without "@@" gives one part and is skipped.
      if ((parts != null) && (parts.length == 2))
      {
        String color = SkinHelper.getSkinString(parts[0], parts[1], context);
        if (color != null)
          setTextColor(Color.parseColor(color));
      }
    }
  }
}
