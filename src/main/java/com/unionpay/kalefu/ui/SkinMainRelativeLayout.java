/*
 * Sets a relative layout's background from the skin image named by its tag, loaded through
 * SkinHelper.loadScaledDrawable, with bundled fallbacks for two background tags. Both constructors
 * that take attributes add the layout to MainMenu.pendingItems after skinning.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinMainRelativeLayout extends RelativeLayout
{
  private Context context;
  private Drawable skinDr;

  public SkinMainRelativeLayout(Context context)
  {
    super(context);
    this.context = context;
    setSkin(context);
  }

  public SkinMainRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    setSkin(context);
    MainMenu.pendingItems.add(this);
  }

  public SkinMainRelativeLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    setSkin(context);
    MainMenu.pendingItems.add(this);
  }

  public final void setSkin(Context context)
  {
    String tag = (String)getTag();
    if (tag != null)
    {
      // When the image is missing, only "main/homebg1280720.jpg" and "main/rightbg1280720.jpg"
      // have bundled fallbacks; any other tag keeps the current background.
      this.skinDr = SkinHelper.loadScaledDrawable(tag, context);
      if (this.skinDr != null)
        setBackgroundDrawable(this.skinDr);
      else if ("main/homebg1280720.jpg".equals(tag))
        setBackgroundResource(R.drawable.homebg1280720);
      else if ("main/rightbg1280720.jpg".equals(tag))
        setBackgroundResource(R.drawable.rightbg1280720);
    }
  }
}
