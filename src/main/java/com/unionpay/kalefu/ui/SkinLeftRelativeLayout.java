/*
 * Sets a relative layout's background from the single skin image named by its tag, with a bundled
 * fallback for one tag. Only the constructor used for inflation from attributes also adds the view
 * to MainMenu.pendingItems.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinLeftRelativeLayout extends RelativeLayout
{
  private Context context;
  private Drawable skinDr;

  public SkinLeftRelativeLayout(Context context)
  {
    super(context);
    this.context = context;
    setSkin(context);
  }

  public SkinLeftRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    MainMenu.pendingItems.add(this);
    setSkin(context);
  }

  public SkinLeftRelativeLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    setSkin(context);
  }

  public final void setSkin(Context context)
  {
    String tag = (String)getTag();
    if (tag != null)
    {
      // setSkin is public, so it can be called again. When the image is missing and the tag is not
      // "main/ye_red.png", the background is left as it was.
      this.skinDr = SkinHelper.loadDrawable(tag, context);
      if (this.skinDr != null)
        setBackgroundDrawable(this.skinDr);
      else if ("main/ye_red.png".equals(tag))
        setBackgroundResource(R.drawable.ye_red);
    }
  }
}
