/*
 * Spinner bound to script data. Items come either as plain strings, used as both label and value,
 * or as records whose first and third values are label and value. The spinner stays disabled until
 * a non-empty list loads, and a TextAdapter draws the rows with the text colour and ellipsize
 * taken from the layout attributes. Scripts read label, value, a 1-based index and visibility, and
 * set items or a 1-based selectedindex that is also reported to the owning page binder.
 */
package com.midario.client.frame.ui;

import android.view.View;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Spinner;

import script.engine.core.data.DataRecord;
import script.engine.core.types.ScriptEnvironment;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;

import java.util.Vector;

public class HPSpinner extends Spinner implements Bindable {
	/**
	 * itemLabels and itemValues are parallel arrays indexed by adapter position; both are null
	 * until items load.
	 */
	private String[] itemLabels;
	String[] itemValues;
	public String textColor = "";
	public String ellipsize = "";
	private Context context;

	public HPSpinner(Context context) {
		this(context, null);
	}

	/**
	 * attrs may be null, which leaves the text colour at "#000000" and ellipsize at "".
	 */
	public HPSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setEnabled(false);
		this.textColor = attrs == null ? null : attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "textColor");
		// A textColor given as a resource reference is read from the resources instead.
		int colorResId = attrs == null ? 0 : attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "textColor", 0);
		// A colour reference is turned into an #AARRGGBB string, so an opaque colour 0x336699
		// becomes "#FF336699".
		if (colorResId != 0) {
			this.textColor = String.format("#%08X", context.getResources().getColor(colorResId));
		}
		this.textColor = this.textColor == null ? "#000000" : this.textColor;
		this.ellipsize = attrs == null ? null : attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "ellipsize");
		this.ellipsize = this.ellipsize == null ? "" : this.ellipsize;
		setOnItemSelectedListener(new SpinnerSelectionListener(this));
	}

	/**
	 * Tries the plain-string form first. If reading values or casting them to String throws, the
	 * record form is used. A null record leaves the spinner unchanged, and an empty list disables
	 * it.
	 */
	private void loadItems(DataRecord records) {
		if (records != null) {
			TextAdapter adapter = new TextAdapter(context, this.textColor,
					this.ellipsize);
			try {
				Vector items = DataUtil.getValues(records);
				if (items.isEmpty()) {
					setEnabled(false);
					return;
				}
				int count = items.size();
				itemLabels = new String[count];
				itemValues = new String[count];
				for (int i = 0; i < count; ++i) {
					itemLabels[i] = ((String) items.get(i));
					itemValues[i] = itemLabels[i];
					adapter.add((String) itemLabels[i]);
				}
			} catch (Exception e) {
				// Items are records of the form [label, ?, value]
				Vector splittedItems = DataUtil.getRecords(records);
				if ((splittedItems == null) || (splittedItems.isEmpty())) {
					setEnabled(false);
					return;
				}
				int count = splittedItems.size();
				itemLabels = new String[count];
				itemValues = new String[count];
				for (int i = 0; i < count; ++i) {
					Vector item = DataUtil
							.getValues((DataRecord) splittedItems
									.get(i));
					itemLabels[i] = ((String) item.get(0));
					itemValues[i] = ((String) item.get(2));
					adapter.add((String) itemLabels[i]);
				}
			}
			// Uses a "spinnertest" layout for drop-down rows when the app has one, otherwise the
			// platform's simple_spinner_item.
			setEnabled(true);
			int resId = ClientEngine.getInstance().getResourceId(
					"spinnertest", "layout");
			if (resId == -1) {
				resId = android.R.layout.simple_spinner_item;
			}
			adapter.setDropDownViewResource(resId);
			setAdapter(adapter);
		}
	}

	@Override
	public final Object getProperty(String key) {
		Object ret = null;
		if ((key != null) && (!(TextUtils.isEmpty(key)))) {
			// label and value read the arrays at the selected position. index and selectedindex
			// return position + 1 as a Double, so the third row gives 3.0. visibility returns 1 or
			// 0 through ScriptEnvironment.a, and unknown keys give null.
			if (key.compareTo("label") == 0) {
				if (itemLabels != null) {
					ret = itemLabels[getSelectedItemPosition()];
				}
			} else if (key.compareTo("value") == 0) {
				if (itemValues != null) {
					ret = itemValues[getSelectedItemPosition()];
				}
			} else if ((key.compareTo("index") == 0)
					|| (key.compareTo("selectedindex") == 0))
				ret = new Double((getSelectedItemPosition() + 1));
			else if (key.compareTo("visibility") == 0)
				ret = ScriptEnvironment.a((getVisibility() == View.VISIBLE) ? 1L
						: 0L);
		}
		return ret;
	}

	@Override
	public final void setItems(DataRecord records) {
		// The items sit under an "items" entry of the given record, not in the record itself.
		if (records != null)
			loadItems(DataUtil.getRecord(records, "items"));
	}

	/**
	 * Returns false for any key other than items and selectedindex. selectedindex must be a
	 * Double: 2.0 selects position 1 and reports 1 to the page binder, while 0.0 selects -1 and
	 * reports nothing.
	 */
	@Override
	public final boolean setProperty(String key, Object value) {
		ViewBinder pageBinder;
		int index;
		boolean ret = true;
		if (key.compareTo("items") == 0)
			loadItems((DataRecord) value);
		else {
			if (key.compareTo("selectedindex") != 0) {
				ret = false;
			} else {
				// Script indices are 1-based
				index = ((Double) value).intValue();
				setSelection(index - 1);
				pageBinder = ClientEngine.getInstance().findPageByView(this);
				if ((pageBinder != null) && (index - 1 >= 0))
					pageBinder.notifySelectedChanged(index - 1);
			}
		}
		return ret;
	}
}
