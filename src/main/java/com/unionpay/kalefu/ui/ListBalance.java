/*
 * A balance list bound to script data. The first value of an items record names a logo, which
 * getLogoResId resolves to a drawable id kept in logoId. The remaining values feed a
 * BalanceAdapter.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.ui.util.SkinHelper;
import script.engine.core.data.DataRecord;

import java.util.Vector;

/*
 * 余额展示列表
 */
public class ListBalance extends ListView implements Bindable {

	String[] fields = new String[4];
	int logoId = -1;
	Context context;

	public ListBalance(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Only a name containing a dot is looked up, using the part before the first dot, so "abc.png"
	 * becomes abc. A name without a dot, or a lookup returning -1, gives the cmb drawable.
	 */
	public static int getLogoResId(String name) {
		int id = R.drawable.cmb;
		if (name.indexOf(".") != -1) {
			name = name.substring(0, name.indexOf("."));
			id = ClientEngine.getInstance().getResourceId(name, "drawable");
			return id == -1 ? R.drawable.cmb : id;
		}
		return id;
	}

	private void loadBalance(DataRecord record) {
		Vector<?> list = null;
		if (record != null) {
			try {
				list = DataUtil.toValueList(record);
				if (list == null || list.size() == 0) {
					return;
				}
				logoId = getLogoResId((String) list.get(0));
				// The logo entry is removed so the adapter sees only the balance values.
				list.remove(0);
				setAdapter(new BalanceAdapter(this, context, list));
			} catch (Exception e) {
				SkinHelper.printIfDebug(e);
			}
		}
	}

	@Override
	public Object getProperty(String str) {
		return null;
	}

	@Override
	public void setItems(DataRecord record) {
		if (record != null) {
			DataRecord items = (DataRecord) DataUtil.getRecord(record, (Object) "items");
			loadBalance(items);
		}
	}

	@Override
	public boolean setProperty(String str, Object obj) {
		if (str.compareTo("items") == 0) {
			DataRecord record = (DataRecord) obj;
			loadBalance(record);
			return true;
		}
		return false;
	}
}
