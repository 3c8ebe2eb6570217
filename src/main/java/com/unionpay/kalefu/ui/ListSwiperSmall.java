/*
 * A non-scrolling grid of image tiles with one selected tile. Setting "items" reads image keys at
 * 1 to size(). It builds one RelativeLayout tile per key, each holding an image loaded
 * asynchronously and a hidden marker, selects the first tile and sets a SwiperAdapter. The grid's
 * tag remembers the selected tile, so selectView can clear the old one before marking the new one.
 * getProperty reports m_selectedIndex plus one, and setItems does nothing, so data only arrives
 * through setProperty.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.ui.util.AsyncImageLoader;

import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.List;

public class ListSwiperSmall extends GridView
  implements Bindable
{
  private AsyncImageLoader imageLoader = null;
  private List<String> labels = null;
  private Context m_context = null;
  /**
   * Rebuilt on each load and indexed like labels: tile j shows labels.get(j).
   */
  List<RelativeLayout> m_itemViews = null;
  /**
   * Zero-based, and reset to 0 on each load to match buildViews selecting the first tile.
   */
  int m_selectedIndex = 0;

  public ListSwiperSmall(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.m_context = paramContext;
    setOnItemClickListener(new SwiperItemClickListener(this));
  }

  private void buildViews()
  {
    this.m_itemViews = new ArrayList();
    for (int j = 0; j < this.labels.size(); j++)
    {
      RelativeLayout localRelativeLayout = new RelativeLayout(this.m_context);
      localRelativeLayout.setLayoutParams(new AbsListView.LayoutParams(-2, -2));
      ImageView localImageView1 = new ImageView(this.m_context);
      localImageView1.setPadding(10, 10, 10, 10);
      // k is 50 converted to pixels through the display metrics, used as both the width and the
      // height of the image.
      int k = (int)TypedValue.applyDimension(1, 50.0F, getResources().getDisplayMetrics());
      localImageView1.setLayoutParams(new AbsListView.LayoutParams(k, k));
      // Each label is passed as both the first and the second argument of loadImage.
      this.imageLoader.loadImage((String)this.labels.get(j), (String)this.labels.get(j), localImageView1, new SwiperImageCallback(this));
      localRelativeLayout.addView(localImageView1);
      // Selection marker in the bottom right corner, hidden until selected
      ImageView localImageView2 = new ImageView(this.m_context);
      localImageView2.setBackgroundResource(R.drawable.chosehover2);
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      localLayoutParams.addRule(11, 1);
      localLayoutParams.addRule(12, 1);
      localRelativeLayout.addView(localImageView2, localLayoutParams);
      // selectView finds the marker again by id 789, so a change here must be matched there.
      localImageView2.setId(789);
      localImageView2.setVisibility(View.GONE);
      // This runs before the tile joins m_itemViews, and it also makes the tile the grid's tag.
      if (j == 0)
        selectView(this, localRelativeLayout);
      this.m_itemViews.add(localRelativeLayout);
    }
  }

  /**
   * Moves the selection. The tile stored in the grid's tag loses its background and marker; then
   * paramView gets the selected background, shows its marker and becomes the tag. paramView must
   * be a RelativeLayout holding a child with id 789.
   */
  static void selectView(AdapterView<?> paramAdapterView, View paramView)
  {
    // The grid's tag holds the currently selected item view
    if (((GridView)paramAdapterView).getTag() != null)
    {
      ((View)((GridView)paramAdapterView).getTag()).setBackgroundDrawable(null);
      ((RelativeLayout)(View)((GridView)paramAdapterView).getTag()).findViewById(789).setVisibility(View.GONE);
    }
    ((GridView)paramAdapterView).setTag(paramView);
    paramView.setBackgroundResource(R.drawable.buy_select_bg);
    ((RelativeLayout)paramView).findViewById(789).setVisibility(View.VISIBLE);
  }

  @Override
  public final Object getProperty(String paramString)
  {
    Double localDouble = null;
    if (paramString.equals("selectedindex"))
      localDouble = new Double(1 + this.m_selectedIndex);
    return localDouble;
  }

  @Override
  public final void setItems(DataRecord paramDataRecord)
  {
  }

  @Override
  public final boolean setProperty(String paramString, Object paramObject)
  {
    if (paramString.equals("items"))
    {
      DataRecord localDataRecord = (DataRecord)paramObject;
      if (localDataRecord != null)
      {
        this.labels = new ArrayList();
        for (int j = 1; j <= localDataRecord.size(); j++)
        {
          String str = (String)localDataRecord.get(j);
          this.labels.add(str);
        }
        // An empty record leaves the previous tiles and adapter in place.
        if (this.labels.size() > 0)
        {
          this.imageLoader = new AsyncImageLoader();
          this.m_selectedIndex = 0;
          buildViews();
          setAdapter(new SwiperAdapter(this));
        }
      }
    }
    // Returns false even after items are loaded.
    return false;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    // Swallow move events so the grid does not scroll
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
      return true;
    return super.dispatchTouchEvent(paramMotionEvent);
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // Expand to the full content height
    super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
  }
}
