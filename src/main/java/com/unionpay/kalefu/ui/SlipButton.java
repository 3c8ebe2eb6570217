/*
 * A drawn on/off switch: an on or off background bitmap with a thumb bitmap drawn over it. onTouch
 * writes dragging, thumbX and checked, and onDraw reads the same fields to choose the background
 * and place the thumb, so each touch ends with invalidate. The state settles on release or cancel
 * by a halfway rule, and the SelectionListener hears only real changes. Through Bindable the
 * property "on" reads and writes the state as a Double 1 or 0.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

public class SlipButton extends Button implements View.OnTouchListener,Bindable {
	// 开关背景与滑块图片
	private Bitmap onBitmap, offBitmap, thumbBitmap;

	private float downX;
	// 当前状态，初始为OFF
	private boolean checked = false;
	// 是否正在拖动
	private boolean dragging = false;
	// 滑动的位置
	private float thumbX;
	// 当打开或关闭时执行
	private SelectionListener changeListener;
	// 是否设置监听
	private boolean hasListener = false;
	// 滑块在关闭和打开时的位置
	private Rect thumbRect, endRect;
	
	private boolean flipPending;
	
	private Context context;

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context=context;
		
		// Transparent background so only the switch bitmaps are visible.
		setBackgroundColor(Color.TRANSPARENT);

		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kg1);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kg2);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yy);

		// 设置按钮的宽度，这是根据ON状态的图片的宽度改的
		setWidth(onBitmap.getWidth());

		// thumbRect holds the off position at x 0 and endRect the on position flush right; for
		// example, a 100 px image and a 40 px thumb give endRect.left 60.
		thumbRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
		endRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0, offBitmap.getWidth(), thumbBitmap.getHeight());

		setOnTouchListener(this);
		
		
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * Setting a listener also sets hasListener, after which state changes call onToggle.
	 */
	public final void setChangeListener(SelectionListener changeListener) {
		hasListener = true;
		this.changeListener = changeListener;
	}

	public final boolean isChecked() {
		return checked;
	}


	/**
	 * Clears the state without redrawing or calling the listener.
	 */
	public final void reset() {
		this.checked = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		float length = 0;
		// While dragging, below half the width the off image is drawn, otherwise the on image;
		// at rest the checked state decides. The thumb position is worked out afterwards.
		if (dragging ? thumbX < (onBitmap.getWidth() / 2) : !checked) {
			length = thumbX - (thumbBitmap.getWidth() / 2);
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			length = onBitmap.getWidth() - thumbBitmap.getWidth();
			canvas.drawBitmap(onBitmap, matrix, paint);
		}
		// While dragging, the thumb is centred on the finger: with a 100 px image and a 40 px
		// thumb, thumbX 70 gives 50, and thumbX 120 gives 80, which is clamped below to 60.
		if (dragging) {
			if (thumbX >= onBitmap.getWidth()) {
				length = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			} else if (thumbX < 0) {
				length = 0;
			} else {
				length = thumbX - thumbBitmap.getWidth() / 2;
			}
		} else {
			// At rest, checked parks the thumb at endRect.left, otherwise at thumbRect.left, which
			// is 0.
			if (checked) {
				length = endRect.left;
				canvas.drawBitmap(onBitmap, matrix, paint);
			} else {
				length = thumbRect.left;
			}
		}
		
		// A pending flip draws the on image with the thumb at the end and then clears itself, so
		// it lasts one frame.
		if (flipPending) {
			canvas.drawBitmap(onBitmap, matrix, paint);
			length = endRect.left;
			flipPending = !flipPending;
		}
		
		// Keeps the thumb between 0 and image width minus thumb width; it is drawn 4 px from the
		// top.
		if (length < 0)
			length = 0;
		else if (length > onBitmap.getWidth()-thumbBitmap.getWidth())
			length = onBitmap.getWidth()-thumbBitmap.getWidth();
		canvas.drawBitmap(thumbBitmap, length, 4, paint);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the on image's bounds is refused without starting a drag.
			if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight()) {
				return false;
			}
			dragging = true;
			downX = event.getX();
			thumbX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			thumbX = event.getX();
			break;
		case MotionEvent.ACTION_CANCEL: {
			dragging = false;
			boolean oldState = checked;
			// On cancel the last thumbX decides: at or past half the width turns the switch on, so
			// with width 100, 50 is on and 49 is off.
			if (thumbX >= (onBitmap.getWidth() / 2)) {
				thumbX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
				checked = true;
			} else {
				thumbX = thumbX - thumbBitmap.getWidth() / 2;
				checked = false;
			}
			// The listener fires only when one was set and the state actually changed.
			if (hasListener && oldState != checked)
				changeListener.onToggle(checked);
			break;
		}
		case MotionEvent.ACTION_UP: {
			dragging = false;
			boolean oldState = checked;
			// On release the finger's x decides instead, by the same halfway rule.
			if (event.getX() >= (onBitmap.getWidth() / 2)) {
				thumbX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
				checked = true;
			} else {
				thumbX = thumbX - thumbBitmap.getWidth() / 2;
				checked = false;
			}
			if (hasListener && oldState != checked)
				changeListener.onToggle(checked);
			break;
		}
		}
		// Every accepted action redraws and is consumed.
		invalidate();
		return true;
	}

	/**
	 * Shows or hides the parent too, so the switch must already be attached to a parent View.
	 */
	@Override
	public void setVisibility(int visibility) {
		((View)getParent()).setVisibility(visibility);
		super.setVisibility(visibility);
	}

	@Override
	public final Object getProperty(String name) {
		// Only "on" is known; any other name reads as 0.
		if (name.equals("on")) {
			return checked?new Double(1):new Double(0);
		} else {
			return new Double(0);
		}
	}

	@Override
	public final boolean setProperty(String name, Object value) {
		if (name.equals("on")) {
			// Only exactly 1.0 turns the switch on; the value must be a Double, and false is
			// returned in every case.
			if (((Double) value).doubleValue()-1 == 0) {
				checked = true;
			}else
			{
				checked = false;
			}
			invalidate();
		}
		return false;
	}

	@Override
	public final void setItems(DataRecord items) {
		
	}

}
