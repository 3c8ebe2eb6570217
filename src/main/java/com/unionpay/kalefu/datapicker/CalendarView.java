/*
 * Shows a month calendar as an activity whose ViewFlipper holds three day grids, for the previous,
 * current and next month, each backed by a DayAdapter built from a copy of currentCal. onCreate
 * runs moveToWeekStart before setupFlipper, because moveToWeekStart sets the month and year that
 * initGrids writes into the title. setupFlipper then sets currentCal and builds the grids. Touches
 * on any grid go through onTouch to a GestureDetector. The static previousMonth and nextMonth
 * helpers step the month, year and currentCal of the CalendarView passed to them.
 */
package com.unionpay.kalefu.datapicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brimenex.kafubao.R;
import com.midario.client.frame.model.SkinColor;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.util.Calendar;

public class CalendarView extends Activity implements View.OnTouchListener {

    RelativeLayout mainLayout;

    private GridView prevGrid;

    GridView currentGrid;

    private GridView nextGrid;
    DayAdapter prevAdapter;
    DayAdapter currentAdapter;
    DayAdapter nextAdapter;

    ViewFlipper flipper;
    
    // 向左滑动
    Animation slideLeftIn;
    Animation slideLeftOut;

    // 向右滑动
    Animation slideRightIn;
    Animation slideRightOut;

    GestureDetector gestureDetector = null;
    Calendar currentCal = Calendar.getInstance();
    Calendar selectedCal = Calendar.getInstance();
    private Calendar todayCal = Calendar.getInstance();
    /**
     * Zero-based like Calendar.MONTH, where 0 is January, so the title shows month + 1.
     */
    int month = 0;
    int year = 0;
    private int firstDayOfWeek = Calendar.MONDAY;
    private Context context = this;
    private TextView dayMessage;
    private Button todayButton;
    private ImageView leftImage;
    private ImageView rightImage;
    public static int maxRows = 20;
    private View titleLayout;

    private View.OnClickListener todayClickListener = new TodayClickListener(this);
    private View.OnClickListener leftClickListener = new LeftClickListener(this);
    private View.OnClickListener rightClickListener = new RightClickListener(this);

    /**
     * Each grid's adapter gets its own Calendar copied from currentCal, so shifting a copy one
     * month back or forward leaves currentCal untouched.
     */
    final void initGrids() {
        // 以当前日历为基准复制三个日历。
        Calendar tempSelected = Calendar.getInstance();
        Calendar tempCurrent = Calendar.getInstance();
        Calendar tempNext = Calendar.getInstance();
        tempSelected.setTime(currentCal.getTime());
        tempCurrent.setTime(currentCal.getTime());
        tempNext.setTime(currentCal.getTime());

        // 上一个月的网格。
        prevGrid = new DayGridView(context);
        tempSelected.add(Calendar.MONTH, -1);
        prevAdapter = new DayAdapter(this, tempSelected);
        prevGrid.setAdapter(prevAdapter);
        // The grids and the flipper all use id 55; the divider rule in setupFlipper refers to that
        // id.
        prevGrid.setId((int) 55);

        // 当前月的网格，标记传入的日期。
        currentGrid = new DayGridView(context);
        currentAdapter = new DayAdapter(this, tempCurrent);
        // Only the current month's adapter receives the trainDataTime intent extra, which is null
        // when the intent lacks it.
        currentAdapter.setSelectedDate(getIntent().getStringExtra("trainDataTime"));
        currentGrid.setAdapter(currentAdapter);
        currentGrid.setId((int) 55);

        // 下一个月的网格。
        nextGrid = new DayGridView(context);
        tempNext.add(Calendar.MONTH, +1);
        nextAdapter = new DayAdapter(this, tempNext);
        nextGrid.setAdapter(nextAdapter);
        nextGrid.setId((int) 55);

        currentGrid.setOnTouchListener(this);
        prevGrid.setOnTouchListener(this);
        nextGrid.setOnTouchListener(this);

        // Clearing first lets initGrids run again on the same flipper without the old grids
        // staying behind.
        if (flipper.getChildCount() != 0) {
	        flipper.removeAllViews();
		}
        // The order matters: child 0, the current month, is shown first, and child 1 is the next
        // month. Stepping back from child 0 wraps to child 2, the previous month.
        flipper.addView(currentGrid);
        flipper.addView(nextGrid);
        flipper.addView(prevGrid);
        // This reads the month and year fields, so they must be set beforehand; moveToWeekStart
        // does this in onCreate.
        String trainTime = year + "-" + MonthFormatter.format(month + 1);
		dayMessage.setText(trainTime);
    }

    final void setupFlipper(RelativeLayout l) {
        flipper = new ViewFlipper(this);
        flipper.setId((int) 55);

        todayCal.setTimeInMillis(System.currentTimeMillis());
        todayCal.setFirstDayOfWeek(firstDayOfWeek);

        // selectedCal holds the time it was created, so only a selectedCal at epoch zero makes
        // currentCal take the clock time. Otherwise currentCal copies selectedCal, which replaces
        // the day moveToWeekStart had moved it to.
        if (selectedCal.getTimeInMillis() == 0) {
            currentCal.setTimeInMillis(System.currentTimeMillis());
            currentCal.setFirstDayOfWeek(firstDayOfWeek);
        } else {
            currentCal.setTimeInMillis(selectedCal.getTimeInMillis());
            currentCal.setFirstDayOfWeek(firstDayOfWeek);
        }
        currentCal = currentCal;

        initGrids();

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

        l.addView(flipper, lp2);

        LinearLayout divider = new LinearLayout(this);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, 1);
        // Within l, the sibling with id 55 is the flipper added just above, so the one-pixel
        // divider sits right below it.
        lp3.addRule(RelativeLayout.BELOW, (int) 55);

        divider.setBackgroundColor(getResources().getColor(R.color.calendar_background));

        l.addView(divider, lp3);
    }

    /**
     * Example with Monday first (2): if the 1st is a Wednesday (4), then 4 - 2 = 2 and the
     * calendar moves back two days. If the 1st is a Sunday (1), then 1 - 2 = -1, which becomes 6,
     * so it moves back six days to the previous Monday.
     */
    final void moveToWeekStart() {
        currentCal.set(Calendar.DAY_OF_MONTH, 1);

        // Month and year are read before the step back, so they name the displayed month even when
        // currentCal ends up in the month before.
        month = currentCal.get(Calendar.MONTH);
        year = currentCal.get(Calendar.YEAR);

        String trainTime = currentCal.get(Calendar.YEAR) + "-" + MonthFormatter.format(currentCal.get(Calendar.MONTH) + 1);
        dayMessage.setText(trainTime);

        int day_of_week = currentCal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
        if (day_of_week < 0) {
        	day_of_week = 6;
        }
        currentCal.add(Calendar.DAY_OF_WEEK, -day_of_week);
    }

    // 切换到上一个月
    static void previousMonth(CalendarView view) {
        // Example of the wrap: month 0 (January) becomes 11 and the year drops by one.
        view.month--;
        if (view.month == -1) {
            view.month = 11;
            view.year--;
        }
        // The day is set to 1 before the month changes, so that a day such as the 31st cannot
        // spill into the month after a shorter target month.
        view.currentCal.set(Calendar.DAY_OF_MONTH, 1);
        view.currentCal.set(Calendar.MONTH, view.month);
        view.currentCal.set(Calendar.YEAR, view.year);
    }

    // 切换到下一个月
    static void nextMonth(CalendarView view) {
        // Month 11 wraps to 0 and the year rises by one; as in previousMonth, the day is reset to
        // 1 first.
        view.month++;
        if (view.month == 12) {
            view.month = 0;
            view.year++;
        }
        view.currentCal.set(Calendar.DAY_OF_MONTH, 1);
        view.currentCal.set(Calendar.MONTH, view.month);
        view.currentCal.set(Calendar.YEAR, view.year);
    }
      
    /**
     * A skin value ending in .png loads from the folder named by its text before the first
     * underscore, so a_b.png loads from a/a_b.png. Any other value goes to Color.parseColor, which
     * throws IllegalArgumentException on text it cannot parse. With no entry, no value or no
     * drawable, the background stays as it was.
     */
    public void calBg(View bigView) {
    	SkinColor skinColor = 
       		 SkinHelper.getSkinColor("train_title_bg_color", this);
    	String color = null;
        if (skinColor != null) {
        	color = skinColor.getValue();
        	Log.e("Test", "picName................=" + color);
        	if (color != null) {
        		if (color.endsWith(".png")) {
        			
        			String rootPath = color.split("_")[0];
        			Drawable drawable = SkinHelper.loadDrawable(rootPath + "/" + color, this);
        			if (drawable != null) {
        				bigView.setBackgroundDrawable(drawable);
					}
        		} else {
        			skinColor.setUseImage(false);
    		        skinColor.setColor(color);
    		        if (color != null) {
						bigView.setBackgroundColor(Color.parseColor(color));
					}
				}
        		
			}
        }
    }

    // 动画监听事件
    Animation.AnimationListener animListener = new AnimListener(this);

    /**
     * The views are looked up before moveToWeekStart, because it writes the title into dayMessage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.calendar_main);
        todayButton = (Button) findViewById(R.id.today_btn);
        dayMessage = (TextView) findViewById(R.id.day_message);
        mainLayout = (RelativeLayout) findViewById(R.id.calendar_main);
        leftImage = (ImageView) findViewById(R.id.left_img);
        rightImage = (ImageView) findViewById(R.id.right_img);
        todayButton.setOnClickListener(todayClickListener);
        leftImage.setOnClickListener(leftClickListener);
        rightImage.setOnClickListener(rightClickListener);
        moveToWeekStart();
        setupFlipper(mainLayout);
        titleLayout = findViewById(R.id.title_layout);
        calBg(titleLayout);

        // 向左滑动动画
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);

        // 向右滑动动画
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

        // 添加动画监听。
        slideLeftIn.setAnimationListener(animListener);
        slideLeftOut.setAnimationListener(animListener);
        slideRightIn.setAnimationListener(animListener);
        slideRightOut.setAnimationListener(animListener);

        gestureDetector = new GestureDetector(this, new GestureListener(this));

        findViewById(R.id.btnBack).setOnClickListener(
                new BackClickListener(this));
    }

    /**
     * Returning true stops the grid's own touch handling for that event, so the grid keeps the
     * event only when the detector does not handle it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
