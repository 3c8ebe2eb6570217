/*
 * Colours a title button from public/public_color.txt and lets data binding toggle it. The button
 * starts with the not-selected colour, and setProperty switches between the selected and
 * not-selected colours when given a Boolean value.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

import script.engine.core.data.DataRecord;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinLeftImageButton extends ImageButton
  implements Bindable
{
  private String normalColor;
  private String selectedColor;

  public SkinLeftImageButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.normalColor = SkinHelper.getSkinString("public/public_color.txt", "public_title_button_notselected_color", context);
    this.selectedColor = SkinHelper.getSkinString("public/public_color.txt", "public_title_button_selected_color", context);
    if (this.normalColor != null)
      setBackgroundColor(Color.parseColor(this.normalColor));
  }

  @Override
  public final Object getProperty(String key)
  {
    return null;
  }

  @Override
  public final void setItems(DataRecord record)
  {
  }

  @Override
  public final boolean setProperty(String key, Object value)
  {
    // Any key is accepted and only the value matters. A non-Boolean value changes nothing, true
    // applies selectedColor and false applies normalColor, each only when that colour was found.
    // The result is always false.
    if (value instanceof Boolean)
    {
      if ((Boolean)value)
      {
        if (this.selectedColor != null)
          setBackgroundColor(Color.parseColor(this.selectedColor));
      }
      else if (this.normalColor != null)
      {
        setBackgroundColor(Color.parseColor(this.normalColor));
      }
    }
    return false;
  }
}
