/*
 * Slides a full-screen content view sideways to uncover a left or right side panel lying beneath
 * it. It does this by changing the content view's scrollX: negative values reveal the left panel
 * and positive values reveal the right. dispatchTouchEvent handles taps in the bottom band that
 * toggle a panel, and it decides whether a move counts as a horizontal slide.
 * onInterceptTouchEvent then takes such slides away from the children, and onTouchEvent makes the
 * content follow the finger and, on release, flings or snaps it open or shut. Animated moves run
 * through a Scroller, which computeScroll applies frame by frame. setContentView,
 * setLeftRightViews, setSlidingDrawer and setViewPager must all run before the first draw or
 * touch, because those paths dereference the views directly.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;

//侧滑布局：控制内容层的滑动及左右侧滑栏的显示
public class FlipperLayout extends ViewGroup
{
  //SlidingDrawer开关
  public static boolean slidingEnabled = true;

  //侧滑栏偏移大小dp
  public static int menuWidthDp = 55;

  //全局触摸屏蔽开关
  public static boolean touchBlocked = false;

  //侧滑栏打开时首页图标不响应点击；长按图标进入编辑
  public static boolean menuOpen = false, editing = false;

  /**
   * headerHeight is the menu bitmap's height plus 20dp and marks the bottom band where a tap may
   * toggle a panel. menuWidth is that bitmap's width and bounds the edge zones checked on move.
   */
  private int headerHeight = -1, menuWidth = -1;

  /**
   * 0 while the content covers the screen, 1 while a panel is open or opening. computeScroll
   * copies it into the static menuOpen.
   */
  int flipState = 0;

  /**
   * 1 while the Scroller is still animating, 0 when idle. It is refreshed on each ACTION_DOWN so
   * that a touch arriving mid-animation can be refused.
   */
  private int scrollState = 0;

  /**
   * 1 once the current gesture counts as a horizontal slide of the content. While it is 1,
   * onInterceptTouchEvent takes the event stream from the children.
   */
  private int gestureState = 0;

  /**
   * Horizontal velocity in pixels per second, taken from the last ACTION_MOVE. On release it is
   * compared with plus or minus 2000 to tell a fling from a slow drag.
   */
  private int velocityX = 0;

  /**
   * Set on ACTION_DOWN for a tap in the bottom band. It is cleared once the finger travels too
   * far, so only a near-stationary tap toggles a panel on release.
   */
  private boolean shouldFlip = false;

  //监听触摸事件，速度等
  private VelocityTracker velocityTracker;

  /**
   * Any touch while this drawer is open skips the sliding logic entirely.
   */
  private MultiDirectionSlidingDrawer slidingDrawer;

  //侧滑栏偏移大小px
  private int menuOffset;

  /**
   * While its current page is past the first, moves go to this pager instead of sliding the
   * content.
   */
  private ViewPager viewPager = null;

  //缓动界面
  View contentView = null;

  //左右侧滑界面
  View leftView = null, rightView = null;

  //阴影宽度
  private int shadowWidth = 10;

  private FlipCloseListener flipEndListener;

  private FlipOpenListener flipListener;

  //阴影形式
  private Drawable leftShadow = null, rightShadow = null;

  private Scroller scroller;

  RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(-2, -2);

  float downY = 0, downX = 0;

  boolean isMoving = false;

  public FlipperLayout(Context paramContext)
  {
    this(paramContext, null);
  }

  public FlipperLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // The Scroller's positions are applied to contentView in computeScroll, not to this layout's
    // own scroll.
    this.scroller = new Scroller(paramContext);

    this.leftShadow = getContext().getResources().getDrawable(R.drawable.shadow_left);
    this.rightShadow = getContext().getResources().getDrawable(R.drawable.shadow_right);

    // Width of the content strip left visible when a panel is open. At density 3.0, 55dp gives
    // 165px.
    this.menuOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menuWidthDp, getResources().getDisplayMetrics());

    this.shadowWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getResources().getDisplayMetrics());

    // The menu bitmap is decoded only to read its size and is recycled straight away.
    Bitmap blAdd = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
    this.headerHeight = blAdd.getHeight() + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, getResources().getDisplayMetrics());
    this.menuWidth = blAdd.getWidth();
    blAdd.recycle();
    setLongClickable(true);
  }

  public FlipperLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  private void releaseVelocityTracker()
  {
    if (this.velocityTracker != null)
    {
      this.velocityTracker.recycle();
      this.velocityTracker = null;
    }
  }

  private void trackVelocity(MotionEvent ev)
  {
    if (this.velocityTracker == null)
      this.velocityTracker = VelocityTracker.obtain();
    this.velocityTracker.addMovement(ev);
  }

  //根据内容层滚动方向切换左右侧滑栏的显示
  static void syncSideViews(FlipperLayout layout)
  {
    // A positive scrollX means the content is shifted left, uncovering the right panel. Zero or
    // negative shows the left one.
    if (layout.contentView.getScrollX() > 0)
    {
      layout.rightView.setVisibility(View.VISIBLE);
      layout.leftView.setVisibility(View.GONE);
    }
    else
    {
      layout.leftView.setVisibility(View.VISIBLE);
      layout.rightView.setVisibility(View.GONE);
    }
  }

  public final void setViewPager(ViewPager paramViewPager)
  {
    this.viewPager = paramViewPager;
    this.viewPager.setOnTouchListener(new ViewPagerTouchListener(this));
  }

  public final void setContentView(View paramView)
  {
    this.contentView = paramView;
    addView(this.contentView, new LayoutParams(-1, -1));
  }

  public final void setLeftRightViews(View paramView1, View paramView2)
  {
    // Each panel's llLeftWidth child is sized to what the content uncovers when open. On a 1080px
    // screen at density 3.0 that is 1080 - 165 = 915px.
    int width = MainMenu.screenWidth;
    int weight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menuWidthDp, getResources().getDisplayMetrics());
    this.leftView = paramView1;
    this.rightView = paramView2;
    this.rightView.findViewById(R.id.llLeftWidth).getLayoutParams().width = (width - weight);
    this.leftView.findViewById(R.id.llLeftWidth).getLayoutParams().width = (width - weight);
    // Inserting at index 0 keeps both panels beneath the content in drawing order, whichever
    // setter runs first.
    addView(this.leftView, 0);
    addView(this.rightView, 0);
  }

  public final void setSlidingDrawer(MultiDirectionSlidingDrawer paramMultiDirectionSlidingDrawer)
  {
    this.slidingDrawer = paramMultiDirectionSlidingDrawer;
  }

  public void computeScroll()
  {
    super.computeScroll();
    // During an animation, each frame moves the content to the Scroller's current position and
    // requests another redraw, which leads back here until the Scroller finishes.
    if (this.scroller.computeScrollOffset())
    {
      this.contentView.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
      postInvalidate();
    }
    //处理切换回调
    else if (this.flipState == 1)
    {
      if (this.flipListener != null)
      {
        FlipOpenListener listener = this.flipListener;
      }
    }
    else if ((this.flipState == 0) && (this.flipEndListener != null))
    {
      FlipCloseListener listener = this.flipEndListener;
    }
    // Runs on every scroll computation, so the static menuOpen tracks flipState for other classes.
    menuOpen = this.flipState == 1;
  }

  protected void dispatchDraw(Canvas paramCanvas)
  {
    super.dispatchDraw(paramCanvas);

    //判断方向开启阴影
    if (this.contentView.getScrollX() < 0)
    {
      if (this.leftShadow != null)
      {
        // The left shadow sits just outside the content's left edge. With scrollX at -915 and a
        // 36px shadow, it spans x 879 to 915.
        int l_temp = -this.contentView.getScrollX() - this.shadowWidth;
        this.leftShadow.setBounds(l_temp, 0, l_temp + this.shadowWidth, getHeight());
        this.leftShadow.draw(paramCanvas);
      }
    }
    else if (this.rightShadow != null)
    {
      // Otherwise the right shadow hugs the content's right edge at screenWidth - scrollX. With
      // scrollX at 915 on a 1080px screen it spans 165 to 201, and at rest it falls just past the
      // screen's right edge.
      int l_temp = -this.contentView.getScrollX() + MainMenu.screenWidth;
      this.rightShadow.setBounds(l_temp, 0, l_temp + this.shadowWidth, getHeight());
      this.rightShadow.draw(paramCanvas);
    }
  }

  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    boolean bool = true;
    // The static slidingEnabled is overwritten with the drawer's state on every touch, so a value
    // set elsewhere lasts only until the next event.
    FlipperLayout.slidingEnabled = this.slidingDrawer.isOpened();

    // With the drawer open, the HPZaker child's scrolling is disabled and the event goes straight
    // to the children, with no velocity tracking or sliding.
    if (this.slidingDrawer.isOpened())
    {
      ((HPZaker)this.contentView.findViewById(R.id.hpZaker)).disableScroll();
      bool = super.dispatchTouchEvent(ev);
      return bool;
    }
    trackVelocity(ev);
    float f1 = ev.getX();
    float f2 = ev.getY();
    // Actions are compared raw: 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE. Cancel and
    // pointer actions match none of them and fall to the default dispatch.
    switch ((ev.getAction())) {
    case 2:
      this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
      // touchBlocked drops any slide or tap for this move and hands the event to the children.
      // Only the next ACTION_UP clears it.
      if (this.touchBlocked)
      {
        this.shouldFlip = false;
        this.gestureState = 0;
        bool = super.dispatchTouchEvent(ev);
        return bool;
      }

      if (this.flipState == 0)
      {
        // While closed, a move of more than 20 raw pixels vertically, or one more vertical than
        // horizontal, is not a slide. A mostly horizontal move beyond 20px becomes a slide and
        // cancels the tap toggle.
        if ((Math.abs(ev.getY() - this.downY) > 20.0F) || (Math.abs(ev.getX() - this.downX) < Math.abs(ev.getY() - this.downY)))
        {
          this.gestureState = 0;
        }
        else if ((Math.abs(ev.getX() - this.downX) > Math.abs(ev.getY() - this.downY)) && (Math.abs(ev.getX() - this.downX) > 20.0F))
        {
          this.gestureState = 1;
          this.shouldFlip = false;
        } else if ((this.downX > this.menuWidth) && (this.downX < MainMenu.screenWidth - this.menuWidth)) {
          this.gestureState = 0;
        }
      }
      // Horizontal travel beyond 20dp (60px at density 3.0) cancels the pending tap toggle.
      if (Math.abs(ev.getX() - this.downX) > (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, getResources().getDisplayMetrics()))
        this.shouldFlip = false;

      // Past the pager's first page, the move goes only to the pager and is consumed, so this
      // layout's intercept and touch handling never see it.
      if (this.viewPager.getCurrentItem() > 0)
      {
        this.viewPager.dispatchTouchEvent(ev);
        return bool;
      }
      break;
    case 0:
      // downX is truncated to whole pixels. It anchors both the thresholds above and the drag
      // offsets in onTouchEvent.
      this.downX = ((int)f1);
      this.downY = f2;
      this.scrollState = ((this.scroller.isFinished()) ? 0 : 1);
      //是否允许本层拖动
      if (this.scrollState == 0)
      {
        // When closed, a slide may start anywhere. When open, it may start only on the visible
        // content strip: the left menuOffset pixels when the right panel shows, or the right strip
        // when the left panel shows.
        if (((this.flipState == 0) && (this.scrollState == 0))
           || ((((this.downX <= this.menuOffset) && (this.rightView.getVisibility() == View.VISIBLE))
              || ((this.downX >= MainMenu.screenWidth - this.menuOffset) && (this.leftView.getVisibility() == View.VISIBLE)))
              && (this.flipState == 1) && (this.scrollState == 0)))
        {
          // A tap counts as a toggle only below screenHeight - headerHeight - fifth_dp. When
          // closed, it must also be within menuOffset of either side edge.
          if ((this.flipState == 1) && (f2 > MainMenu.screenHeight - this.headerHeight - getResources().getDimensionPixelSize(R.dimen.fifth_dp)))
            this.shouldFlip = true;
          else if ((this.flipState == 0) && ((this.downX <= this.menuOffset) || (this.downX >= MainMenu.screenWidth - this.menuOffset)) && (f2 > MainMenu.screenHeight - this.headerHeight - getResources().getDimensionPixelSize(R.dimen.fifth_dp)))
            this.shouldFlip = true;
          this.gestureState = 1;
          break;
        }
        this.shouldFlip = false;
        this.gestureState = 0;
      }
      break;
    case 1:
      releaseVelocityTracker();
      this.touchBlocked = false;

      //此处判定flip状态，判定方向
      if (this.shouldFlip)
      {
        this.shouldFlip = false;

        //缓动状态下切换至前景
        if (this.flipState == 1)
        {
          // An open panel closes by scrolling the content back to 0 over 800ms, whichever side is
          // shown. Returning true keeps the release from the children.
          this.flipState = 0;
          if (this.leftView.getVisibility() == View.VISIBLE)
          {
            this.scroller.startScroll(this.contentView.getScrollX(),
                    0,
                    -this.contentView.getScrollX(), 0, 800);
          }
          else
          {
            // With the right view shown, this scrolls the content back to 0 from its current
            // position.
            this.scroller.startScroll(this.contentView.getScrollX(),
                    0,
                    -this.contentView.getScrollX(), 0, 800);
          }
          //刷新界面
          invalidate();
          return bool;
        }
        //前景状态下切换至缓动
        else
        {
          // When closed, a release on the right half of the screen opens the right panel;
          // otherwise the left one opens.
          boolean paramMotionEvent = f1 > MainMenu.screenWidth / 2;

          // If an animation is still running, the toggle is dropped, though the release is still
          // consumed.
          this.scrollState = ((this.scroller.isFinished()) ? 0 : 1);
          if (this.scrollState == 0)
          {
            this.flipState = 1;

            if (paramMotionEvent)
            {
              this.leftView.setVisibility(View.GONE);
              this.rightView.setVisibility(View.VISIBLE);
              // Starting from scrollX 0, this travels width - menuOffset and ends at 915 on a
              // 1080px layout with a 165px offset. The left branch mirrors it to -915.
              this.scroller.startScroll(this.contentView.getScrollX(), 0, getWidth() - Math.abs(this.contentView.getScrollX()) - this.menuOffset, 0, 800);
            }
            else
            {
              this.leftView.setVisibility(View.VISIBLE);
              this.rightView.setVisibility(View.GONE);
              this.scroller.startScroll(this.contentView.getScrollX(),
                      0,
                      -(getWidth() - Math.abs(this.contentView.getScrollX()) - this.menuOffset), 0, 800);
            }
            //刷新界面
            invalidate();
          }
          return bool;
        }
      }
      break;
    }

    bool = super.dispatchTouchEvent(ev);
    return bool;
  }

  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    boolean bool = true;
    trackVelocity(ev);
    switch ((ev.getAction())) {
    case 1:
      releaseVelocityTracker();
      // A release is kept from the children only when it ends a horizontal slide of an open panel.
      if ((this.gestureState == 1) && (this.flipState == 1))
        return bool;
      break;
    case 2:
      this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
      // Once a move counts as horizontal, the whole stream is taken from the children and
      // delivered to onTouchEvent.
      if (this.gestureState == 1)
        return bool;
      break;
    case 0:
      this.scrollState = ((this.scroller.isFinished()) ? 0 : 1);
      // During an animation, ACTION_DOWN is not intercepted and reaches the children.
      if (this.scrollState == 1) {
        bool = false;
        return bool;
      }
      break;
    }
    bool = super.onInterceptTouchEvent(ev);
    return bool;
  }

  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Every child is placed at the top-left with its measured size, so panels and content overlap
    // exactly. The horizontal offset comes only from the content's scrollX.
    int i = 0;
    int j = getChildCount();
    while (i < j)
    {
      View localView = getChildAt(i);
      int k = localView.getMeasuredHeight();
      localView.layout(0, 0, localView.getMeasuredWidth(), k);
      ++i;
    }
  }

  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);

    //设定本层宽高
    setMeasuredDimension(View.MeasureSpec.getSize(paramInt1), View.MeasureSpec.getSize(paramInt2));
    // Each child is measured with the same specs this layout received.
    for (int i = 0; i < getChildCount(); ++i)
    {
      getChildAt(i).measure(paramInt1, paramInt2);
    }
  }

  public boolean onTouchEvent(MotionEvent ev)
  {
    boolean bool = true;
    trackVelocity(ev);
    int j;
    switch ((ev.getAction())) {
    case 0:
      this.scrollState = ((this.scroller.isFinished()) ? 0 : 1);
      // A touch arriving mid-animation returns false, so the rest of that gesture is not delivered
      // here.
      if (this.scrollState == 1) {
        bool = false;
        return bool;
      }
      break;
    case 2:
      this.velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
      this.velocityX = ((int)this.velocityTracker.getXVelocity());

      if (this.flipState == 1)
      {
        if (this.leftView.getVisibility() == View.VISIBLE)
        {
          // With the left panel open, the content starts at -(width - menuOffset) and follows the
          // finger. Dragging 200px left on a 1080px layout gives -915 + 200 = -715.
          int i = (int)(ev.getX() - this.downX);
          this.contentView.scrollTo(-(getWidth() - this.menuOffset) - i, 0);
        }
        else
        {
          // With the right panel open, it starts at width - menuOffset. Dragging 200px right gives
          // 915 - 200 = 715.
          this.contentView.scrollTo(getWidth() - this.menuOffset - (int)(ev.getX() - this.downX), 0);
        }
      }
      else
      {
        // When closed, the offset is the finger's travel reversed: moving 300px right gives -300
        // and uncovers the left panel. Only the positive side is capped, at width - menuOffset.
        j = (int)(this.downX - ev.getX());
        if (j > getWidth() - this.menuOffset)
          j = getWidth() - this.menuOffset;
        this.contentView.scrollTo(j, 0);
        if (j < 0)
        {
          this.leftView.setVisibility(View.VISIBLE);
          this.rightView.setVisibility(View.GONE);
        }
        else
        {
          this.rightView.setVisibility(View.VISIBLE);
          this.leftView.setVisibility(View.GONE);
        }
      }

      break;
    // On release, velocityX from the last move decides the outcome. A rightward fling over
    // 2000px/s that is part of a horizontal slide, made while closed with the left panel partly
    // uncovered, opens that panel in 350ms.
    case 1:
      //菜单切换
      if ((this.velocityX > 2000) && (this.gestureState == 1) && (this.contentView.getScrollX() < 0) && (this.flipState == 0))
      {
        this.flipState = 1;

        //带动画的展开左侧滑动层
        this.scroller.startScroll(this.contentView.getScrollX(),
                0,
                -(getWidth() - Math.abs(this.contentView.getScrollX()) - this.menuOffset), 0, 350);
        invalidate();
        new Handler().postDelayed(new FlipperAutoRunnableA(this), 200L);
      }
      else if ((((this.velocityX <= 2000) && (this.velocityX >= -2000)) || (this.gestureState != 1) || (this.flipState != 1)))
      {
        // A leftward fling over 2000px/s while closed opens the right panel. j is the remaining
        // distance to the open position, negated when scrollX is negative.
        if ((this.velocityX < -2000) && (this.gestureState == 1) && (this.flipState == 0))
        {
          this.flipState = 1;

          //带动画的展开右侧滑动层
          j = getWidth() - Math.abs(this.contentView.getScrollX()) - this.menuOffset;
          if (this.contentView.getScrollX() < 0) j *= -1;
          this.scroller.startScroll(this.contentView.getScrollX(),
                  0,
                  j, 0, 350);
          invalidate();
          new Handler().postDelayed(new FlipperAutoRunnableC(this), 200L);
          this.rightView.setVisibility(View.VISIBLE);
          this.leftView.setVisibility(View.GONE);
        }
        else if (Math.abs(this.contentView.getScrollX()) < getWidth() / 2 - this.menuOffset)
        {
          //带动画的收缩侧滑层
          this.scroller.startScroll(this.contentView.getScrollX(), 0, -this.contentView.getScrollX(), 0, 800);
          // Other releases snap by distance. The panel closes when |scrollX| is under width/2 -
          // menuOffset, which is 540 - 165 = 375 on a 1080px layout, so a drag to -300 closes and
          // one to -500 opens.
          this.flipState = 0;
          invalidate();
          new Handler().postDelayed(new FlipperAutoRunnableD(this), 600L);
        }
        else
        {
          // Otherwise the panel opens toward the side already uncovered, covering the remaining
          // distance in 800ms.
          this.flipState = 1;

          //带动画的展开侧滑层
          j = getWidth() - Math.abs(this.contentView.getScrollX()) - this.menuOffset;
          if (this.contentView.getScrollX() < 0) j *= -1;
          this.scroller.startScroll(this.contentView.getScrollX(),
                  0,
                  j, 0, 800);
          invalidate();
          new Handler().postDelayed(new FlipperAutoRunnableE(this), 600L);
        }
      }
      else
      {
        // Reached only by a fling faster than 2000px/s in either direction during a horizontal
        // slide of an open panel; the panel closes in 350ms.
        this.flipState = 0;

        //带动画的收缩侧滑层
        this.scroller.startScroll(this.contentView.getScrollX(), 0, -this.contentView.getScrollX(), 0, 350);
        invalidate();
        new Handler().postDelayed(new FlipperAutoRunnableB(this), 200L);
      }

      // Cleared after each release so the next gesture starts undecided.
      this.gestureState = 0;
    }

    bool = super.onTouchEvent(ev);

    return bool;
  }
}
