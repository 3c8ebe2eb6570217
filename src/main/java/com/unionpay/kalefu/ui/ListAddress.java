/*
 * A list of delivery addresses bound to script data, with one check box per row tracked in
 * checkBoxes. loadAddresses turns each record into an AddressItem and installs an AddressAdapter.
 * A selectedindex property rebuilds the adapter with a new selection, and reading selectedindex
 * reports the checked row as a 1-based Double. Row clicks go to an AddressItemClickListener.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
 * 收货地址列表
 */
public class ListAddress extends ListView implements Bindable {
	List<AddressItem> addresses = new ArrayList<AddressItem>();
	int selectedIndex = 0;
	HashMap<Integer, CheckBox> checkBoxes = null;
	private Context context;
	private AddressAdapter adapter;
	LayoutInflater inflater;

	public ListAddress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		checkBoxes = new HashMap<Integer, CheckBox>();
		setOnItemClickListener(new AddressItemClickListener(this));
	}

	private void loadAddresses(DataRecord items) {
		if (items != null) {
			// Check boxes from the previous load are dropped here, so getProperty does not report
			// entries from an earlier load.
			checkBoxes = new HashMap<Integer, CheckBox>();
			addresses.clear();
			Vector<DataRecord> list = DataUtil.toRecordList(items);
			// An empty list leaves addresses cleared but keeps the current adapter and button
			// background.
			if (list == null || list.isEmpty()) {
				return;
			}
			int count = list.size();
			for (int i = 0; i < count; i++) {
				DataRecord r = list.get(i);
				// Field 0 of each record is skipped. Fields 1 to 3 are the name, phone and info.
				String name = (String) r.get(1);
				String phone = (String) r.get(2);
				String info = (String) r.get(3);
				AddressItem item = new AddressItem(this, name, phone, info);
				addresses.add(item);
			}

			ClientEngine.getInstance().getCurrentPage().getContentView().findViewById(R.id.btnAddAddress)
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.train_buy_bg1));
			adapter = new AddressAdapter(this, context);
			setAdapter(adapter);
		}
	}

	@Override
	public Object getProperty(String arg0) {
		if (arg0.compareTo("selectedindex") == 0) {
			int index = -2;
			// If several boxes are checked, the last key in HashMap iteration order wins. With
			// none checked the result is -2 + 1 = -1.
			for (Iterator<Integer> it = checkBoxes.keySet().iterator(); it.hasNext();) {
				Integer i = it.next();
				index = checkBoxes.get(i).isChecked() ? i : index;
			}
			return new Double(index + 1);
		}
		return null;
	}

	@Override
	public void setItems(DataRecord arg0) {
		if (arg0 != null) {
			DataRecord items = (DataRecord) DataUtil.getRecord(arg0, (Object) "items");
			loadAddresses(items);
		}
	}

	/**
	 * 设置list的属性。
	 * @param arg0 是列表属性的名称。
	 * @param arg1 是属性的值。
	 */
	@Override
	public boolean setProperty(String arg0, Object arg1) {
		if (arg0.compareTo("items") == 0) {
			DataRecord record = (DataRecord) arg1;
			loadAddresses(record);
			return true;
		} else if (arg0.compareTo("selectedindex") == 0) {
			selectedIndex = ((Double) arg1).intValue();
			// Zero or negative indexes become 1. A fresh adapter is then set so the rows redraw
			// with the new selection, though the call still returns false.
			if (selectedIndex <= 0) {
				selectedIndex = 1;
			}
			adapter = new AddressAdapter(this, context);
			setAdapter(adapter);
			return false;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measuring again with a very large AT_MOST height makes the ListView size itself to all
		// its rows. It then shows at full length instead of scrolling inside a limited height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
