/*
 * Builds a two-button game selector by inflating game_choice_layout into itself. The hot-games
 * button gets the selected colours and the all-games button gets the gray ones, all read from
 * game/game_color.txt. Each button then receives its own touch listener, built from this layout
 * and the context. Through this layout the listeners can reach the package-visible fields that
 * hold both buttons and all four colour strings.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;
import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinGameLinearLayout extends LinearLayout
{
  String grayColor;
  String grayFontColor;
  SkinGameButton hotGamesButton;
  SkinGameButton allGamesButton;
  String selectedColor;
  String selectedFontColor;

  public SkinGameLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.game_choice_layout, this);
    this.hotGamesButton = ((SkinGameButton)layout.findViewById(R.id.btnHotGames));
    this.allGamesButton = ((SkinGameButton)layout.findViewById(R.id.btnAllGames));
    this.selectedColor = SkinHelper.getSkinString("game/game_color.txt","game_selected_color", context);
    this.selectedFontColor = SkinHelper.getSkinString("game/game_color.txt", "game_selected_font_color", context);
    this.grayColor = SkinHelper.getSkinString("game/game_color.txt", "game_gray_color", context);
    this.grayFontColor = SkinHelper.getSkinString("game/game_color.txt", "game_gray_font_color", context);
    // Each colour is applied only when its key is found, so a null value leaves the inflated look
    // in place. A string that Color.parseColor cannot parse throws IllegalArgumentException out of
    // the constructor.
    if (this.selectedColor != null)
      this.hotGamesButton.setBackgroundColor(Color.parseColor(this.selectedColor));
    if (this.selectedFontColor != null)
      this.hotGamesButton.setTextColor(Color.parseColor(this.selectedFontColor));
    if (this.grayColor != null)
      this.allGamesButton.setBackgroundColor(Color.parseColor(this.grayColor));
    if (this.grayFontColor != null)
      this.allGamesButton.setTextColor(Color.parseColor(this.grayFontColor));
    this.hotGamesButton.setTouchListener(new SkinGameTouchListenerA(this, context));
    this.allGamesButton.setTouchListener(new SkinGameTouchListenerB(this, context));
  }
}
