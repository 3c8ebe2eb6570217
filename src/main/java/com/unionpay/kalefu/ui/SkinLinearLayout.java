/*
 * Inflates leftmenu_top_layout into itself as a header and colours its hint, limit and user-level
 * texts with one skin colour. The update button is wired to a SkinClickListener that receives this
 * layout. The update button's own tag, not this layout's, names a normal@@pressed image pair that
 * becomes its state-list background. The two loaded drawables stay in fields only until the next
 * draw, when onDraw clears them.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinLinearLayout extends LinearLayout
{
  private Context context;
  private boolean hasStateDrawables = false;

  private Drawable normalDrawable;

  private Drawable pressedDrawable;

  private TextView transHintView;
  private TextViewToFrame limitView;
  private TYTextView userLevelView;

  public SkinLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    View view = LayoutInflater.from(this.context).inflate(R.layout.leftmenu_top_layout, this);
    RelativeLayout updateLayout = (RelativeLayout)view.findViewById(R.id.btnUpdate);
    this.transHintView = ((TextView)view.findViewById(R.id.trans_hint));
    this.limitView = ((TextViewToFrame)view.findViewById(R.id.tfLimit));
    this.userLevelView = ((TYTextView)view.findViewById(R.id.tfUserLevel));
    // One colour from main/main_color.txt goes to all three texts; when the key is missing, they
    // keep their layout colours.
    String color = SkinHelper.getSkinString("main/main_color.txt", "main_font_CLOR", this.context);
    if (color != null)
    {
      this.transHintView.setTextColor(Color.parseColor(color));
      this.limitView.setTextColor(Color.parseColor(color));
      this.userLevelView.setTextColor(Color.parseColor(color));
    }
    updateLayout.setOnClickListener(new SkinClickListener(this));
    String tag = (String)updateLayout.getTag();
    if (tag.contains("@@"))
    {
      String[] parts = tag.split("@@");
      String normalName = parts[0];
      String pressedName = parts[1];
      // Both fields are still null inside the constructor, so these checks always load the images
      // here.
      if (this.normalDrawable == null)
        this.normalDrawable = SkinHelper.loadDrawable(normalName, this.context);
      if (this.pressedDrawable == null)
        this.pressedDrawable = SkinHelper.loadDrawable(pressedName, this.context);
      // If either image is missing, the button keeps its inflated background and hasStateDrawables
      // stays false.
      if ((this.normalDrawable != null) && (this.pressedDrawable != null))
      {
        this.hasStateDrawables = true;
        Drawable normal = this.normalDrawable;
        Drawable pressed = this.pressedDrawable;
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        stateDrawable.addState(new int[] { android.R.attr.state_selected }, pressed);
        stateDrawable.addState(new int[] { android.R.attr.state_checked }, pressed);
        stateDrawable.addState(new int[0], normal);
        updateLayout.setBackgroundDrawable(stateDrawable);
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // The state list on the update button keeps its own references to both images, so clearing
    // these fields after drawing does not change what the button shows.
    this.normalDrawable = null;
    this.pressedDrawable = null;
  }
}
