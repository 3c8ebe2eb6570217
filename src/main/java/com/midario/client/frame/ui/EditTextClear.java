/*
 * Draws a delete icon just inside the right edge of an EditText while it holds text, and empties
 * the field when a touch on that area lifts. The button is never added as a child view: onMeasure
 * sizes it to the field height minus both vertical margins, onLayout places it as a square at the
 * origin, and dispatchDraw shifts the canvas to paint it there.
 */
package com.midario.client.frame.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

@SuppressLint({ "NewApi", "Recycle" })
public class EditTextClear extends EditText {
	private int verticalMargin = 10;
	private int horizontalMargin = 10;
	private Button clearButton = null;
	
	public EditTextClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		clearButton = new Button(getContext());
		clearButton.setBackgroundResource(android.R.drawable.ic_menu_delete);
		clearButton.setOnClickListener(new ClearClickListener(this));
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (getText().toString().length() > 0) {
			canvas.save();
			// the clear button is drawn as a square, sized by its shorter side
			int size;
			if (clearButton.getMeasuredWidth() > clearButton.getMeasuredHeight()) {
				size = clearButton.getMeasuredHeight();
			} else {
				size = clearButton.getMeasuredWidth();
			}
			// For example, a field 300 wide and 100 tall measures the button 80 tall; if its width
			// is 120 the side is 80, so the icon is drawn at top 10 and left 300 - (10 + 80) =
			// 210.
			int top = (getMeasuredHeight() - size) / 2;
			int left = getMeasuredWidth() - (horizontalMargin + size);
			canvas.translate(left, top);
			clearButton.draw(canvas);
			canvas.restore();
		}
	}
	
	// The hit test uses the button's measured width, not the square side, so the touch area can
	// reach further left than the drawn icon.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {      
		// a touch on the clear button area empties the field
		if (getText().length() > 0
				&& event.getY() > verticalMargin && event.getY() < getHeight() - verticalMargin
				&& event.getX() > getWidth() - horizontalMargin - clearButton.getMeasuredWidth()
				&& event.getX() < getWidth()) {
			// The field is emptied when the touch lifts; an empty field keeps its own touches,
			// as no button is drawn.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
			}
			return clearButton.dispatchTouchEvent(event);
		}
		
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int size;
		if (clearButton.getMeasuredWidth() > clearButton.getMeasuredHeight()) {
			size = clearButton.getMeasuredHeight();
		} else {
			size = clearButton.getMeasuredWidth();
		}
		clearButton.layout(0, 0, size, size);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An unspecified width lets the button take its natural width; onLayout then trims the
		// larger side to make a square.
		clearButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getMeasuredHeight() - verticalMargin * 2, MeasureSpec.EXACTLY));
	}
}
