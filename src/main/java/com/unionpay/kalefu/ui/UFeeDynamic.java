/*
 * Vertical container that builds a form from a data record. setProperty reads the record's item
 * list and adds one child view per item, chosen by the item's "type" string. Each child's id is
 * the hash of the item's "id", is also stored in ClientEngine's resourceIds under that name, and
 * the child is registered with the current page. Spinner items and the onselectedchange script
 * function are handed to the child views; setItems and getProperty do nothing.
 */
package com.unionpay.kalefu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.ui.HPSpinner;
import com.midario.client.frame.jsbridge.DataUtil;

import java.util.Vector;

import script.engine.core.data.DataRecordImpl;
import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;

public class UFeeDynamic extends LinearLayout implements Bindable {

	/**
	 * Type strings compared with each item's "type"; hidden, mobile, phone, email and id have no
	 * branch in setProperty, so items of those types add no view.
	 */
	private final String buttonType = "button";
	private final String hiddenType = "hidden";
	private final String billType = "bill";
	private final String textType = "text";
	private final String passwordType = "password";
	private final String singleType = "single";
	private final String dateType = "date";
	private final String timeType = "time";
	private final String dateMonthType = "datemonth";
	private final String dateTimeType = "datetime";
	private final String mobileType = "mobile";
	private final String phoneType = "phone";
	private final String stringType = "string";
	private final String emailType = "email";
	private final String idType = "id";
	private final String amountType = "amount";

	/**
	 * Type of the item currently being built; it is overwritten for each item.
	 */
	private String key;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds the onselectedchange function of the latest item that had one, and is passed to
	 * spinners and to the card-number input.
	 */
	private ScriptFunction selectedListener;
	private LayoutParams layoutParams = null;

	@SuppressLint("NewApi")
	public UFeeDynamic(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		inflater = LayoutInflater.from(context);

		// Parameters of full screen width with a fifth_dp top margin.
		layoutParams = new LayoutParams(MainMenu.screenWidth,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = getResources().getDimensionPixelSize(
				R.dimen.fifth_dp);
	}

	@Override
	public final void setItems(DataRecord items) {

	}

	@Override
	public final Object getProperty(String name) {
		return null;
	}

	// Rebuilds the child views, one per item of the record, chosen by the item's type.
	@Override
	public final boolean setProperty(String name, Object value) {

		// Old children are removed first, so a record with no items leaves the view empty; the
		// method returns false in every case.
		this.removeAllViews();
		// The name argument is not read, and value must be a DataRecord; any other type throws
		// ClassCastException before the try block.
		DataRecord record = (DataRecord) value;
		Vector dynamicItems = DataUtil.getItems(record);
		if (dynamicItems == null || dynamicItems.isEmpty()) {
			return false;
		}

		try {
			int count = dynamicItems.size();
			for (int i = 0; i < count; i++) {
				System.out.println(dynamicItems + "========items");
				DataRecord dynamicItem = (DataRecord) dynamicItems.get(i);
				String valueStr = null;
				DataRecordImpl spinnerItems = null;
				String demoStr = null;
				String fieldId = null;

				// Items without an id get view id 0 and are not added to resourceIds; items
				// sharing the same id string get the same hashCode and so the same view id.
				int fieldIdKey = 0;
				if (dynamicItem.get("id") != null) {
					fieldId = dynamicItem.get("id").toString();
					fieldIdKey = fieldId.hashCode();
					ClientEngine.getInstance().resourceIds
							.put(fieldId, fieldIdKey);
				}
				// The value is read only when a label is also present, so an item with a value but
				// no label keeps valueStr null.
				if (dynamicItem.get("label") != null
						&& dynamicItem.get("value") != null) {
					demoStr = dynamicItem.get("label").toString();
					valueStr = dynamicItem.get("value").toString();
				}

				if (dynamicItem.get("label") != null) {
					demoStr = dynamicItem.get("label").toString();
				}
				if (dynamicItem.get("items") != null) {
					spinnerItems = (DataRecordImpl) dynamicItem
							.get("items");
				}
				if (dynamicItem.get("maxLength") != null) {

					Integer.parseInt(dynamicItem.get("maxLength").toString());
				}
				if (dynamicItem.get("onselectedchange") != null) {
					selectedListener = (ScriptFunction) dynamicItem
							.get("onselectedchange");
				}
				// Items with no type are skipped entirely, though their id has already been stored
				// in resourceIds.
				if (dynamicItem.get("type") != null) {
					key = dynamicItem.get("type").toString();
				} else {
					continue;
				}
				if (key.equals(textType)) {
					// Only the field named ufee_usr_num gets the history card-number input, which
					// also receives the spinner items and the raw value; every other text item
					// becomes a plain edit field.
					if (fieldId != null && fieldId.length() > 0
							&& fieldId.equals("ufee_usr_num")) {
						HistoryCardNumberInput cardField = new HistoryCardNumberInput(
								context, selectedListener, fieldId,
								dynamicItem.get("value"));
						cardField.setId(fieldIdKey);
						cardField.setHintText(demoStr);
						this.addView(cardField);
						cardField.setProperty("items", spinnerItems);
						applyTopMargin(cardField);
						ClientEngine.getInstance().getCurrentPage()
								.registerView(cardField);
					} else {
						addEditText(demoStr, fieldIdKey);
					}
				} else if (key.equals(dateType)) {
					// The type strings map to HPTimeData modes: date 1, datemonth 2, datetime 3
					// and time 4.
					addTimeField(demoStr, fieldIdKey, 1);
				} else if (key.equals(dateMonthType)) {
					addTimeField(demoStr, fieldIdKey, 2);
				} else if (key.equals(dateTimeType)) {
					addTimeField(demoStr, fieldIdKey, 3);
				} else if (key.equals(buttonType)) {
					Button spinner = (Button) inflater.inflate(
							R.layout.ufeebutton, null);
					spinner.setId(fieldIdKey);
					spinner.setText(demoStr);
					this.addView(spinner);
					applyTopMargin(spinner);
					ClientEngine.getInstance().getCurrentPage().registerView(spinner);
				} else if (key.equals(singleType)) {
					addSpinner(spinnerItems, fieldIdKey, selectedListener,
							fieldId);
				} else if (key.equals(timeType)) {
					addTimeField(demoStr, fieldIdKey, 4);

				} else if (key.equals(passwordType)) {
					// The password field is the edit text just added, found as the last child, and
					// its input type is switched to hidden text.
					addEditText(demoStr, fieldIdKey);
					((EditText) getChildAt(getChildCount() - 1)).setInputType(
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else if (key.equals(stringType)) {
					// Read-only row showing the item's label beside its value.
					RelativeLayout result = (RelativeLayout) inflater.inflate(
							R.layout.ufeeresult, null);
					TextView t1 = (TextView) result
							.findViewById(R.id.label);
					TextView t2 = (TextView) result
							.findViewById(R.id.value);
					result.setId(fieldIdKey);
					t1.setText(demoStr);
					t2.setText(valueStr);
					this.addView(result);
					applyTopMargin(result);
					ClientEngine.getInstance().getCurrentPage().registerView(result);
				} else if (key.equals(billType)) {
					// Bill items are built the same way as single-choice items.
					addSpinner(spinnerItems, fieldIdKey, selectedListener,
							fieldId);
				} else if (key.equals(amountType)) {
					// Amount items take only the id; their label and value are not applied.
					MoneyEdit amountedit = (MoneyEdit) inflater.inflate(
							R.layout.ufeemoney, null);
					amountedit.setId(fieldIdKey);
					this.addView(amountedit);
					applyTopMargin(amountedit);
					ClientEngine.getInstance().getCurrentPage().registerView(amountedit);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Must run after addView: a view inflated with a null root has no layout params until addView
	 * gives it LinearLayout ones, and this cast needs them. The top margin is set to ten_dp.
	 */
	private void applyTopMargin(View v) {
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		lp.topMargin = getResources().getDimensionPixelSize(R.dimen.ten_dp);
		v.setLayoutParams(lp);
	}

	/**
	 * The whole inflated row is added, but the HPSpinner inside it takes the field id and is the
	 * view registered. Selection changes go to FeeSpinnerListener along with the script function
	 * and the field name.
	 */
	private void addSpinner(DataRecordImpl items, int fieldIdKey,
							ScriptFunction selectedListener, String fieldId) {

		RelativeLayout spinner = (RelativeLayout) inflater.inflate(
				R.layout.ufeespinner, null);
		HPSpinner slCompanyName = (HPSpinner) spinner
				.findViewById(R.id.slCompanyName);
		slCompanyName.setId(fieldIdKey);
		slCompanyName.setProperty("items", items);
		this.addView(spinner);
		applyTopMargin(spinner);
		ClientEngine.getInstance().getCurrentPage().registerView(slCompanyName);
		slCompanyName.setOnItemSelectedListener(new FeeSpinnerListener(this,
				selectedListener, fieldId));
	}

	/**
	 * The hint is set after addView; password items depend on this edit field being the last
	 * child.
	 */
	private void addEditText(String hint1, int fieldIdKey) {
		EditText edit = (EditText) inflater.inflate(R.layout.ufeeedit, null);
		edit.setId(fieldIdKey);

		this.addView(edit);
		applyTopMargin(edit);
		edit.setHint(hint1);
		ClientEngine.getInstance().getCurrentPage().registerView(edit);
	}

	/**
	 * Creates HPTimeData in code with no attributes and passes it the mode chosen in setProperty.
	 */
	private void addTimeField(String demoStr, int fieldIdKey, int timeType) {
		HPTimeData timefield = new HPTimeData(context, null, timeType);
		timefield.setId(fieldIdKey);
		timefield.setTimeHint(demoStr);
		this.addView(timefield);
		applyTopMargin(timefield);
		ClientEngine.getInstance().getCurrentPage().registerView(timefield);
	}

}
