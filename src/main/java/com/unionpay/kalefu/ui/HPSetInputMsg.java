/*
 * Message input block inflated from a layout: an EditText holding the text, and a SlipButton whose
 * change listener is a VisibilityToggleCallback given this view. The text property and getProperty
 * both write or read the EditText.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

/**
 * HPSetInputMsg
 *
 * @hide
 */
public class HPSetInputMsg extends LinearLayout implements Bindable {

	EditText inputMsg;
	private SlipButton inputSwitch;

	/**
	 * 自定义布局控件构造器
	 */
	public HPSetInputMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated straight into this layout, so the lookups below search its children.
		inflater.inflate(R.layout.refundinputview, this);

		inputMsg = (EditText) this.findViewById(R.id.inputMsg);
		inputSwitch = (SlipButton) this
				.findViewById(R.id.isShowInputMsg);
		// The callback receives the whole view rather than the switch alone.
		inputSwitch.setChangeListener(new VisibilityToggleCallback(this));
	}

	

	@Override
	public final Object getProperty(String propName) {
		// Returns the entered text for any property name.
		return inputMsg.getText().toString(); // 获取输入信息文本
	}

	@Override
	public final void setItems(DataRecord items) {
		// HPSetInputMsg不支持setItems属性
	}

	@Override
	public final boolean setProperty(String propName, Object pvalue) {
		boolean ret = true;
		if (propName.equals("text")) {
			// 设置输入信息文本
			inputMsg.setText((CharSequence) pvalue);
		} else {
			ret = false;
		}
		return ret;
	}

}
