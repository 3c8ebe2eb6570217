/*
 * Check box that builds its check mark from a tag of the form unchecked@@checked and shows the
 * checked image while pressed, selected or checked. hasSkin records whether both images loaded; a
 * tag without @@ is ignored.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.unionpay.kalefu.ui.util.SkinHelper;

public class SkinCheckBox extends CheckBox {
	private boolean hasSkin = false;
	private Drawable uncheckedDrawable;
	private Drawable checkedDrawable;
	private Context context;

	public SkinCheckBox(Context context) {
		super(context);
		this.context = context;
		applySkin();
	}

	public SkinCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applySkin();

	}

	public SkinCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		applySkin();

	}

	/**
	 * Only the AttributeSet constructors can see a tag from the layout, so the Context-only
	 * constructor leaves hasSkin false.
	 */
	private void applySkin() {

		String tag = (String) this.getTag();
		if (tag == null) {// 未换肤
			hasSkin = false;

		} else {
			if (tag.contains("@@")) {
				// A tag ending in "@@" splits into fewer than two parts.
				String[] split = tag.split("@@");
				if (split.length > 0 && split[0] != null) {
					uncheckedDrawable = SkinHelper
							.loadDrawable(split[0], context);

				}
				if (split.length > 1 && split[1] != null) {
					checkedDrawable = SkinHelper
							.loadDrawable(split[1], context);

				}
				// Both halves must load; if either is missing, the default button drawable stays.
				if (uncheckedDrawable != null && checkedDrawable != null) {
					this.hasSkin = true;
					
					// The empty state set is added last because the first matching entry wins;
					// added earlier, it would match every state.
					StateListDrawable stateListDrawable = new StateListDrawable();
					stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, checkedDrawable);
					stateListDrawable.addState(new int[] { android.R.attr.state_selected }, checkedDrawable);
					stateListDrawable.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);
					stateListDrawable.addState(new int[0], uncheckedDrawable);
					this.setButtonDrawable(stateListDrawable);

				}else {
					this.hasSkin = false;
				}

			}

		}
	}

}
