/*
 * Builds the main menu header by inflating leftmenu_top_layout into itself, then skins it. The
 * hint, limit and user-level texts take main_upperleft_font_color, the swiper prompt takes a skin
 * image or its bundled fallback, and the update button gets a white state-list background. The
 * constructor applies the colour and swiper image and attaches a SkinMainClickListener holding
 * this layout. It then calls refreshSkin, which applies all three again, and finally adds the
 * layout to MainMenu.pendingItems. refreshSkin is public and takes a context, so the whole skin
 * can be applied again after construction.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinMainLinearLayout extends LinearLayout
{
  private AttributeSet attributeSet;
  private Context context;
  private boolean hasStateDrawables;
  private Drawable normalDrawable;
  private Drawable pressedDrawable;
  private TextView transHintView;
  private TextViewToFrame limitView;
  private TYTextView userLevelView;
  private ImageView swiperImageView;

  private RelativeLayout updateButtonLayout;

  private View headerView;

  public SkinMainLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.hasStateDrawables = false;
    this.attributeSet = attrs;
    this.context = context;
    // inflate with this as root attaches the header to this layout and returns this layout, so the
    // findViewById calls below search the inflated children.
    this.headerView = LayoutInflater.from(this.context).inflate(R.layout.leftmenu_top_layout, this);
    this.updateButtonLayout = ((RelativeLayout)this.headerView.findViewById(R.id.btnUpdate));
    this.transHintView = ((TextView)this.headerView.findViewById(R.id.trans_hint));
    this.limitView = ((TextViewToFrame)this.headerView.findViewById(R.id.tfLimit));
    this.userLevelView = ((TYTextView)this.headerView.findViewById(R.id.tfUserLevel));
    this.swiperImageView = ((ImageView)this.headerView.findViewById(R.id.imgSwiper));
    // A missing skin image falls back to R.drawable.swaper_prompt, so the prompt is set either
    // way, always as a background.
    Drawable drawable = SkinHelper.loadDrawable("main/swaper_prompt.png", this.context);
    if (drawable != null)
      this.swiperImageView.setBackgroundDrawable(drawable);
    else
      this.swiperImageView.setBackgroundResource(R.drawable.swaper_prompt);
    String color = SkinHelper.getSkinString("main/main_color.txt", "main_upperleft_font_color", this.context);
    if (color != null)
    {
      this.transHintView.setTextColor(Color.parseColor(color));
      this.limitView.setTextColor(Color.parseColor(color));
      this.userLevelView.setTextColor(Color.parseColor(color));
    }
    this.updateButtonLayout.setOnClickListener(new SkinMainClickListener(this));
    refreshSkin(this.context);
    MainMenu.pendingItems.add(this);
  }

  public final void refreshSkin(Context context)
  {
    // The tag read here is this layout's own, not the update button's.
    String tag = (String)getTag();
    // Without a tag the update button is not styled. The parts are not used, because the image
    // names are fixed. "@@" only enables styling the update button.
    if (tag != null && tag.contains("@@"))
    {
      tag.split("@@");
      this.normalDrawable = SkinHelper.loadDrawable("main/white50.png", context);
      this.pressedDrawable = SkinHelper.loadDrawable("main/white35.png", context);
      // If either of the two fixed images fails to load, the update button falls back to the
      // bundled bg_upgrade background.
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
        this.updateButtonLayout.setBackgroundDrawable(stateDrawable);
        // The state list keeps its own references, so clearing the fields afterwards leaves the
        // button's background intact.
        this.normalDrawable = null;
        this.pressedDrawable = null;
      }
      else
      {
        this.updateButtonLayout.setBackgroundResource(R.drawable.bg_upgrade);
      }
    }
    // The colour and the swiper image are applied on every call, even when the tag is null and the
    // update button is left as it is.
    String color = SkinHelper.getSkinString("main/main_color.txt", "main_upperleft_font_color", context);
    if (color != null)
    {
      this.transHintView.setTextColor(Color.parseColor(color));
      this.limitView.setTextColor(Color.parseColor(color));
      this.userLevelView.setTextColor(Color.parseColor(color));
    }
    Drawable drawable = SkinHelper.loadDrawable("main/swaper_prompt.png", context);
    if (drawable != null)
      this.swiperImageView.setBackgroundDrawable(drawable);
    else
      this.swiperImageView.setBackgroundResource(R.drawable.swaper_prompt);
  }
}
