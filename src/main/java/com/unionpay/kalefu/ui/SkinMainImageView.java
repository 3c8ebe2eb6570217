/*
 * Skins a menu image view from its tag, which names either one image or a normal and pressed pair.
 * Press handling is left to a StateListDrawable rather than to image swaps on touch. applyTag
 * reads the separator to decide where images go: "@@" sends them to the background, while "@src@"
 * or a trailing "@src" sends them to the image source. For a pair it loads normalDrawable and
 * pressedDrawable and builds the state list. When neither image loads, seven known menu tags map
 * to bundled resources. Only the attribute constructor registers the view in
 * MainMenu.pendingItems.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinMainImageView extends ImageView
{
  private Context context;

  private Drawable normalDrawable;

  private Drawable pressedDrawable;

  private boolean useImageSource = false;

  public SkinMainImageView(Context context)
  {
    super(context);
    this.context = context;
    applyTag();
  }

  public SkinMainImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    MainMenu.pendingItems.add(this);
    applyTag();
  }

  public SkinMainImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    applyTag();
  }

  public final void applyTag()
  {
    String tag = (String)getTag();
    if (tag != null)
    {
      String[] parts;
      if (tag.contains("@@"))
      {
        // "@@" pairs are loaded and applied as the background; "@src@" pairs as the image
        // source.
        parts = tag.split("@@");
        this.useImageSource = false;
      }
      else
      {
        if (!tag.contains("@src@"))
        {
          int i = 0;
          // For a single name, "main/x.png@src" becomes "main/x.png" set as the image source, and
          // a plain "main/x.png" becomes the background. A missing image changes nothing.
          if (tag.endsWith("@src"))
          {
            tag = tag.replace("@src", "");
            i = 1;
          }
          Drawable drawable = SkinHelper.loadDrawable(tag, this.context);
          if (drawable != null)
          {
            if (i != 0)
            {
              setImageDrawable(drawable);
              return;
            }
            setBackgroundDrawable(drawable);
          }
          return;
        }
        parts = tag.split("@src@");
        this.useImageSource = true;
      }
      // Exactly two parts are needed. "a.png@src@" splits to one part because split drops trailing
      // empty strings, so that tag is ignored.
      if ((parts != null) && (parts.length == 2))
      {
        if (parts[0] != null)
          this.normalDrawable = SkinHelper.loadDrawable(parts[0], this.context);
        if (parts[1] != null)
          this.pressedDrawable = SkinHelper.loadDrawable(parts[1], this.context);
        // The fallback runs only when both images are missing. If only one loads, the branch
        // below passes a null drawable into the state list.
        if ((this.pressedDrawable == null) && (this.normalDrawable == null))
        {
          // No skin images: fall back to the bundled resources
          if ("main/menu_ls.png@src@main/menu_lshover.png".equals(tag))
          {
            // Each listed tag joins its names with "@src@" and has no "@@", so useImageSource is
            // true for all of them and setImageResource is the branch that runs.
            if (this.useImageSource)
              setImageResource(R.drawable.btn_jyjl);
            else
              setBackgroundResource(R.drawable.btn_jyjl);
          }
          else if ("main/menu_kb.png@src@main/menu_kbhover.png".equals(tag))
          {
            if (this.useImageSource)
              setImageResource(R.drawable.btn_ysgdk);
            else
              setBackgroundResource(R.drawable.btn_ysgdk);
          }
          else if ("main/menu_tx.png@src@main/menu_txhover.png".equals(tag))
          {
            if (this.useImageSource)
              setImageResource(R.drawable.btn_remind);
            else
              setBackgroundResource(R.drawable.btn_remind);
          }
          else if ("main/menu_xh.png@src@main/menu_xhhover.png".equals(tag))
          {
            if (this.useImageSource)
              setImageResource(R.drawable.btn_like);
            else
              setBackgroundResource(R.drawable.btn_like);
          }
          else if ("main/menu_bz.png@src@main/menu_bzhover.png".equals(tag))
          {
            if (this.useImageSource)
              setImageResource(R.drawable.btn_help);
            else
              setBackgroundResource(R.drawable.btn_help);
          }
          else if ("main/menu_gy.png@src@main/menu_gyhover.png".equals(tag))
          {
            if (this.useImageSource)
              setImageResource(R.drawable.btn_about);
            else
              setBackgroundResource(R.drawable.btn_about);
          }
          else if ("main/menu_gm.png@src@main/menu_gmhover.png".equals(tag))
          {
            // A pair tag outside this list with no loadable images leaves the view as inflated.
            if (this.useImageSource)
              setImageResource(R.drawable.btn_gm);
            else
              setBackgroundResource(R.drawable.btn_gm);
          }
        }
        else
        {
          Context ctx = this.context;
          Drawable normal = this.normalDrawable;
          Drawable pressed = this.pressedDrawable;
          StateListDrawable stateDrawable = new StateListDrawable();
          // Entries are matched in the order added, so the empty state set goes last as the
          // default. Pressed, selected and checked all show pressedDrawable.
          stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
          stateDrawable.addState(new int[] { android.R.attr.state_selected }, pressed);
          stateDrawable.addState(new int[] { android.R.attr.state_checked }, pressed);
          stateDrawable.addState(new int[0], normal);
          // Set as the image source, the state list follows the view's drawable state, so pressing
          // switches the image with no touch handling in this class.
          if (this.useImageSource)
            setImageDrawable(stateDrawable);
          else
            setBackgroundDrawable(stateDrawable);
        }
      }
    }
  }
}
