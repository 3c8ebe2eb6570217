package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.unionpay.kalefu.ui.util.SkinHelper;

/**
 * Image button whose drawable comes from the skin and is named by the view's tag.
 */
public class SkinImageButton extends ImageButton
{
  public SkinImageButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    applyDrawableFromTag(context);
  }

  public SkinImageButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    applyDrawableFromTag(context);
  }

  // A tag containing "@@" sets the image source, otherwise the background
  private void applyDrawableFromTag(Context context)
  {
    // Without a tag the button keeps its default look. "@@" is only a marker here: "a.png@@" loads
    // a.png as the image source.
    String tag = (String)getTag();
    if (tag == null)
      return;
    boolean useImageSource = tag.contains("@@");
    String drawableName = tag.replace("@@", "");
    if (drawableName != null)
    {
      Drawable drawable = SkinHelper.loadDrawable(drawableName, context);
      // If the skin has no such drawable, the layout's own drawable stays.
      if (drawable != null)
      {
        if (useImageSource)
          setImageDrawable(drawable);
        else
          setBackgroundDrawable(drawable);
      }
    }
  }
}
