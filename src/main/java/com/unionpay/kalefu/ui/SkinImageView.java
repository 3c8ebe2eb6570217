/*
 * Skins an image view from its tag, which names either one image or a normal and pressed pair that
 * the view swaps by hand on touch. Each constructor runs init once. A single name is applied
 * straight away as the background or the image source. A pair is loaded into img and pressImg, and
 * only when both load is hasPressedState set and the normal image shown. onTouchEvent then reads
 * hasPressedState and useImageSource to choose which image to show and where to put it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinImageView extends ImageView
{
  private Context context;
  private String value = "";

  private boolean hasPressedState = false;
  private boolean useImageSource = false;

  private Drawable img;

  private Drawable pressImg;

  public SkinImageView(Context context)
  {
    super(context);
    this.context = context;
    init();
  }

  public SkinImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    init();
  }

  public SkinImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    init();
  }

  // Tag formats: "normal@@pressed" (background), "normal@src@pressed" (image source),
  // "name@src" (single image source) or "name" (single background)
  public final void init()
  {
    String tag = (String)getTag();
    if (tag != null)
    {
      String[] parts;
      // The "@@" test runs first, so a tag holding both "@@" and "@src@" is split on "@@" and
      // treated as a background pair.
      if (tag.contains("@@"))
      {
        parts = tag.split("@@");
        this.useImageSource = false;
      }
      else
      {
        if (!tag.contains("@src@"))
        {
          int i = 0;
          if (tag.endsWith("@src"))
          {
            // replace removes every "@src", so "main/x.png@src" becomes "main/x.png", and i marks
            // that the image goes to the image source.
            tag = tag.replace("@src", "");
            i = 1;
          }
          Drawable drawable = SkinHelper.loadDrawable(tag, this.context);
          if (drawable == null)
          {
            // Only this one tag has a bundled fallback; any other single image that fails to load
            // leaves the view as inflated.
            if ("main/ad.png".equals(tag))
              setImageResource(R.drawable.ad);
            return;
          }
          if (i != 0)
          {
            setImageDrawable(drawable);
            return;
          }
          setBackgroundDrawable(drawable);
          return;
        }
        parts = tag.split("@src@");
        this.useImageSource = true;
      }
      // A pair needs exactly two parts. "a.png@@" splits to one part because split drops trailing
      // empty strings, so that tag is ignored.
      if ((parts != null) && (parts.length == 2))
      {
        if (parts[0] != null)
          this.img = SkinHelper.loadDrawable(parts[0], this.context);
        if (parts[1] != null)
          this.pressImg = SkinHelper.loadDrawable(parts[1], this.context);
        if ((this.pressImg != null) && (this.img != null))
        {
          this.hasPressedState = true;
          if (this.useImageSource)
            setImageDrawable(this.img);
          else
            setBackgroundDrawable(this.img);
        }
        else
        {
          this.hasPressedState = false;
        }
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.hasPressedState)
    {
      // ACTION_DOWN shows the pressed image. Every other action, including ACTION_MOVE, ACTION_UP
      // and ACTION_CANCEL, restores the normal one.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        if (this.useImageSource)
          setImageDrawable(this.pressImg);
        else
          setBackgroundDrawable(this.pressImg);
      }
      else if (this.useImageSource)
        setImageDrawable(this.img);
      else
        setBackgroundDrawable(this.img);
    }
    // super still runs, so click handling and the returned value are those of ImageView.
    return super.onTouchEvent(event);
  }
}
