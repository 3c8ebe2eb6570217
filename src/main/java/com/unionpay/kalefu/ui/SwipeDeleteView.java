/*
 * Builds a list row that places a given item view inside a delete layout and styles the row as
 * disabled (delete area shown, grey text, desaturated icon) or normal. The constructor attaches a
 * SwipeTouchListener to the row and a DeleteClickListener to the delete button, both given this
 * row's position. requestDelete passes that position to a SwipeDeleteHandler.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;

import java.util.List;

public final class SwipeDeleteView extends LinearLayout
{
    /**
     * Shared by every instance; -1 means no row is active.
     */
    static int activeIndex = -1;

    /**
     * Row-major 4x5 identity matrix for ColorMatrixColorFilter: each channel maps to itself with
     * zero offset, so applying it replaces the grayscale filter with one that leaves colours
     * unchanged.
     */
    public static final float[] IDENTITY_COLOR_MATRIX = { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F };
    View contentView = null;
    Handler delayHandler = null;
    private View deleteButton = null;
    View deleteContainer = null;
    List itemList = null;
    BaseAdapter adapter = null;
    Long lastTime = Long.valueOf(0L);
    int position = 0;
    public String state = "gone";
    float touchStartX;
    float touchStartY;

    /**
     * paramView2 is placed inside llInner. paramBoolean1 chooses the disabled or normal style, and
     * paramView3, paramImageView and paramBoolean2 are passed both to that style method and to the
     * touch listener.
     */
    public SwipeDeleteView(Context paramContext, int paramInt, View paramView1, View paramView2, TextView paramTextView, View paramView3, List paramList, BaseAdapter paramBaseAdapter, boolean paramBoolean1, ImageView paramImageView, boolean paramBoolean2)
    {
      super(paramContext);
      this.contentView = paramView1;
      this.itemList = paramList;
      this.position = paramInt;
      this.adapter = paramBaseAdapter;
      this.delayHandler = new SwipeDeleteHandler(this, (byte)0);
      Animation localAnimation1 = AnimationUtils.loadAnimation(paramContext, R.anim.fade);
      Animation localAnimation2 = AnimationUtils.loadAnimation(paramContext, R.anim.linearlayout_fadeout);
      // Inflating with this row as the root attaches delete_layout's views to the row, and the
      // findViewById calls below depend on that.
      LayoutInflater.from(getContext()).inflate(R.layout.delete_layout, this);
      ((LinearLayout)findViewById(R.id.llInner)).addView(paramView2);
      this.deleteContainer = ((RelativeLayout)findViewById(R.id.llDelete));
      this.deleteButton = ((LinearLayout)findViewById(R.id.btnDelete));
      if (paramBoolean1)
        applyDisabledStyle(paramTextView, paramView3, paramImageView, paramBoolean2);
      else
        applyNormalStyle(paramTextView, paramView3, paramImageView, paramBoolean2);
      setOnTouchListener(new SwipeTouchListener(this, paramBoolean1, paramView3, paramInt, localAnimation1, localAnimation2, paramTextView, paramImageView, paramBoolean2));
      this.deleteButton.setOnClickListener(new DeleteClickListener(this, this, paramInt));
    }

    /**
     * Shows the delete area, greys the text and desaturates the icon. paramView stays hidden
     * unless paramBoolean is true; then it is shown with an input background, 1 px padding and a
     * 40 dp right margin.
     */
    final void applyDisabledStyle(TextView paramTextView, View paramView, ImageView paramImageView, boolean paramBoolean)
    {
      this.deleteContainer.setVisibility(View.VISIBLE);
      paramTextView.setTextColor(Color.parseColor("#B3B3B3"));
      if (paramView != null)
        paramView.setVisibility(View.GONE);
      if (paramImageView != null)
      {
        ColorMatrix localColorMatrix = new ColorMatrix();
        localColorMatrix.setSaturation(0.0F);
        paramImageView.setColorFilter(new ColorMatrixColorFilter(localColorMatrix));
      }
      if ((paramBoolean) && (paramView != null))
      {
        paramView.setBackgroundResource(R.drawable.input);
        paramView.setPadding(1, 1, 1, 1);
        ((LinearLayout.LayoutParams)paramView.getLayoutParams()).setMargins(0, 0, (int)TypedValue.applyDimension(1, 40.0F, getResources().getDisplayMetrics()), 0);
        paramView.setVisibility(View.VISIBLE);
        return;
      }
      if (paramView != null)
        paramView.setVisibility(View.GONE);
    }

    /**
     * Counterpart of applyDisabledStyle: hides the delete area, uses the darker text colour, shows
     * paramView and resets the icon's filter to the identity matrix.
     */
    final void applyNormalStyle(TextView paramTextView, View paramView, ImageView paramImageView, boolean paramBoolean)
    {
      this.deleteContainer.setVisibility(View.GONE);
      paramTextView.setTextColor(Color.parseColor("#5E5E5E"));
      if (paramView != null)
      {
        if (paramBoolean)
        {
          // A fully transparent colour and zero margins undo the background and margin that
          // applyDisabledStyle sets when paramBoolean is true.
          paramView.setBackgroundColor(Color.parseColor("#00000000"));
          ((LinearLayout.LayoutParams)paramView.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        paramView.setVisibility(View.VISIBLE);
      }
      if (paramImageView != null)
        paramImageView.setColorFilter(new ColorMatrixColorFilter(IDENTITY_COLOR_MATRIX));
    }

    /**
     * Deletion does not happen here; the message is queued on delayHandler and handled later by
     * that handler.
     */
    public final void requestDelete()
    {
      Message localMessage = new Message();
      // The message carries this row's own position; the handler removes that item.
      localMessage.arg1 = this.position;
      this.delayHandler.sendMessage(localMessage);
    }
  }
