/*
 * Skins a button from its tag, either as a normal@@pressed pair turned into a state-list
 * background or as a single image name. When the skin images cannot be loaded, applyResourceForTag
 * maps two known pair tags to bundled backgrounds. The only constructor adds the button to
 * MainMenu.pendingItems before skinning.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinMainButton extends Button
{
  private Context context;
  private boolean hasStateDrawables = false;

  private Drawable normalDrawable;

  private Drawable pressedDrawable;

  public SkinMainButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    MainMenu.pendingItems.add(this);
    applyTag();
  }

  // Falls back to the bundled resources when the skin images are missing
  private void applyResourceForTag(String tag)
  {
    // Only these exact tags match; any other tag, including every single-name tag, leaves the
    // background unchanged.
    if ("main/app_add.png@@main/app_addhover.png".equals(tag))
    {
      setBackgroundResource(R.drawable.bg_app_add);
      return;
    }
    if ("main/set.png@@main/sethover.png".equals(tag))
    {
      setBackgroundResource(R.drawable.bg_set);
      return;
    }
  }

  public final void applyTag()
  {
    String tag = (String)getTag();
    if (tag != null)
    {
      if (tag.contains("@@"))
      {
        String[] parts = tag.split("@@");
        // A tag like "main/set.png@@" splits to one part because split drops trailing empty
        // strings, so it is neither loaded nor given a fallback.
        if ((parts != null) && (parts.length == 2))
        {
          this.normalDrawable = null;
          this.pressedDrawable = null;
          this.normalDrawable = SkinHelper.loadDrawable(parts[0], this.context);
          this.pressedDrawable = SkinHelper.loadDrawable(parts[1], this.context);
          // Both images must load. If either is missing, for example main/sethover.png, the whole
          // pair falls back to bg_set for that tag.
          if ((this.normalDrawable != null) && (this.pressedDrawable != null))
          {
            this.hasStateDrawables = true;
            Context ctx = this.context;
            Drawable normal = this.normalDrawable;
            Drawable pressed = this.pressedDrawable;
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
            stateDrawable.addState(new int[] { android.R.attr.state_selected }, pressed);
            stateDrawable.addState(new int[] { android.R.attr.state_checked }, pressed);
            stateDrawable.addState(new int[0], normal);
            setBackgroundDrawable(stateDrawable);
            return;
          }
          applyResourceForTag(tag);
          return;
        }
      }
      else if (SkinHelper.skinFileExists(this.context, tag))
      {
        // A single name is loaded only after SkinHelper.skinFileExists reports the file; otherwise
        // nothing changes.
        Drawable drawable = SkinHelper.loadDrawable(tag, this.context);
        if (drawable != null)
        {
          setBackgroundDrawable(drawable);
          return;
        }
        applyResourceForTag(tag);
        return;
      }
    }
  }
}
