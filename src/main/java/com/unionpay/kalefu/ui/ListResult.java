/*
 * Lays out a result summary as stacked rows instead of using a list adapter. setData clears the
 * view, adds an upper block, then places each item's row built by createItemView. An item whose
 * title and payload are both the string "null" is a spacer: it sets hasHeader to false and goes
 * straight into this layout. So rows before the first spacer go in the upper block and later rows
 * go in the lower block, which is appended last. createItemView picks a row style from the
 * position, the amount and the item's message.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;

import java.util.List;

public class ListResult extends LinearLayout
{
  /**
   * Set by setData. A zero amount restyles the last two rows as red notes.
   */
  private Double amount = null;
  private Context context;
  /**
   * True while rows still go into the upper block; setData resets it on each call.
   */
  private boolean hasHeader = true;
  private LayoutInflater inflater;
  private List<ResultItem> items;

  public ListResult(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
  }

  /**
   * Inflates a new confirmitem row for the item at paramInt and styles it. Checks run in this
   * order and the first match wins: spacer, zero amount on one of the last two rows, message
   * "longStr", message "colorAndTextSize", message starting with "special", and otherwise a plain
   * title-and-value row. Row 0 also gets extra padding on its second message.
   */
  private View createItemView(int paramInt)
  {
    View localView = this.inflater.inflate(R.layout.confirmitem, null);
    ResultViewHolder localResultViewHolder = new ResultViewHolder(this);
    localResultViewHolder.firstMsg = ((TextView)localView.findViewById(R.id.first_msg));
    localResultViewHolder.secondMsg = ((TextView)localView.findViewById(R.id.second_msg));
    localResultViewHolder.special = ((TextView)localView.findViewById(R.id.special));
    localResultViewHolder.middleLine = ((ImageView)localView.findViewById(R.id.middle_line));
    localResultViewHolder.longMsg = ((AutoOpenText)localView.findViewById(R.id.longmsg));
    localResultViewHolder.stateIcon = ((ImageView)localView.findViewById(R.id.ivState));
    localResultViewHolder.layoutResult = ((LinearLayout)localView.findViewById(R.id.rlLayoutResult));
    if (paramInt == 0)
      localResultViewHolder.secondMsg.setPadding(0, getResources().getDimensionPixelSize(R.dimen.five_dp), getResources().getDimensionPixelSize(R.dimen.ten_dp), getResources().getDimensionPixelSize(R.dimen.four_dp));
    localResultViewHolder.longMsg.setVisibility(View.GONE);
    if ((this.items.get(paramInt).title.equals("null")) && (((ResultItem)this.items.get(paramInt)).payload.equals("null")))
    {
      // Spacer row
      localResultViewHolder.middleLine.setVisibility(View.INVISIBLE);
      localResultViewHolder.layoutResult.setBackgroundDrawable(null);
      localResultViewHolder.layoutResult.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.ten_dp);
    }
    else if ((this.amount.doubleValue() - 0.0D == 0.0D) && ((paramInt == -1 + this.items.size()) || (paramInt == -2 + this.items.size())))
    {
      localResultViewHolder.stateIcon.setVisibility(View.GONE);
      localResultViewHolder.secondMsg.setVisibility(View.INVISIBLE);
      localResultViewHolder.middleLine.setVisibility(View.GONE);
      localResultViewHolder.layoutResult.setVisibility(View.VISIBLE);
      localResultViewHolder.firstMsg.setText(((ResultItem)this.items.get(paramInt)).title);
      localResultViewHolder.firstMsg.setMaxEms(100);
      localResultViewHolder.firstMsg.setSingleLine(false);
      localResultViewHolder.firstMsg.setTextColor(Color.parseColor("#D80034"));
    }
    else if ((((ResultItem)this.items.get(paramInt)).message != null) && (((ResultItem)this.items.get(paramInt)).message.equals("longStr")))
    {
      localResultViewHolder.firstMsg.setText(((ResultItem)this.items.get(paramInt)).title);
      localResultViewHolder.longMsg.showText((String)((ResultItem)this.items.get(paramInt)).payload);
      localResultViewHolder.secondMsg.setVisibility(View.GONE);
      localResultViewHolder.secondMsg.setText("");
      localResultViewHolder.longMsg.setVisibility(View.VISIBLE);
    }
    else if ((((ResultItem)this.items.get(paramInt)).message != null) && (((ResultItem)this.items.get(paramInt)).message.equals("colorAndTextSize")))
    {
      localResultViewHolder.stateIcon.setVisibility(View.GONE);
      localResultViewHolder.longMsg.setVisibility(View.GONE);
      localResultViewHolder.secondMsg.setVisibility(View.VISIBLE);
      localResultViewHolder.middleLine.setVisibility(View.GONE);
      localResultViewHolder.layoutResult.setVisibility(View.VISIBLE);
      localResultViewHolder.firstMsg.setText(((ResultItem)this.items.get(paramInt)).title);
      localResultViewHolder.secondMsg.setText((String)((ResultItem)this.items.get(paramInt)).payload);
      // Same title-and-value layout as the default branch, but the value takes the
      // hp_text_gray_money text style.
      localResultViewHolder.secondMsg.setTextAppearance(this.context, R.style.hp_text_gray_money);
    }
    else if ((((ResultItem)this.items.get(paramInt)).message != null) && (((ResultItem)this.items.get(paramInt)).message.startsWith("special")))
    {
      // The rest of the "special" marker is the background color in hex
      localResultViewHolder.special.setVisibility(View.VISIBLE);
      localResultViewHolder.special.setText((String)((ResultItem)this.items.get(paramInt)).payload);
      // A message of "specialFF8800" gives the background #FF8800. A bare "special" leaves just
      // "#", for which Color.parseColor throws IllegalArgumentException.
      localResultViewHolder.special.setBackgroundColor(Color.parseColor("#" + ((ResultItem)this.items.get(paramInt)).message.replace("special", "")));
      localResultViewHolder.secondMsg.setVisibility(View.GONE);
      localResultViewHolder.longMsg.setVisibility(View.GONE);
      localResultViewHolder.firstMsg.setVisibility(View.GONE);
    }
    else
    {
      localResultViewHolder.stateIcon.setVisibility(View.GONE);
      localResultViewHolder.secondMsg.setVisibility(View.VISIBLE);
      localResultViewHolder.longMsg.setVisibility(View.GONE);
      localResultViewHolder.middleLine.setVisibility(View.GONE);
      localResultViewHolder.layoutResult.setVisibility(View.VISIBLE);
      localResultViewHolder.firstMsg.setText(((ResultItem)this.items.get(paramInt)).title);
      localResultViewHolder.secondMsg.setText((String)((ResultItem)this.items.get(paramInt)).payload);
    }
    // This runs after every branch, so row 0 shows its middle line even where a branch hid it.
    if (paramInt == 0)
      localResultViewHolder.middleLine.setVisibility(View.VISIBLE);
    return localView;
  }

  /**
   * Each call replaces the rows of the previous one. The amount and the titles and payloads of
   * items must not be null.
   */
  public final void setData(List<ResultItem> paramList, Double paramDouble)
  {
    removeAllViews();
    this.hasHeader = true;
    this.items = paramList;
    this.amount = paramDouble;
    // The inflater is first created here, so createItemView can only run after setData.
    this.inflater = LayoutInflater.from(this.context);
    LinearLayout localLinearLayout1 = new LinearLayout(getContext());
    localLinearLayout1.setOrientation(1);
    localLinearLayout1.setBackgroundResource(R.drawable.result_up_top);
    LinearLayout localLinearLayout2 = new LinearLayout(getContext());
    localLinearLayout2.setOrientation(1);
    addView(localLinearLayout1);
    // Rows before the first spacer go into the upper block, the rest into the lower one
    for (int i = 0; i < paramList.size(); i++)
    {
      if ((this.items.get(i).title.equals("null")) && (this.items.get(i).payload.equals("null")))
      {
        this.hasHeader = false;
        addView(createItemView(i));
      }
      else if (this.hasHeader)
      {
        localLinearLayout1.addView(createItemView(i));
      }
      else
      {
        // The lower block gets its background only once a row lands in it, so it stays unstyled
        // when no row follows a spacer.
        localLinearLayout2.setBackgroundResource(R.drawable.result_up_top);
        localLinearLayout2.addView(createItemView(i));
      }
    }
    addView(localLinearLayout2);
  }
}
