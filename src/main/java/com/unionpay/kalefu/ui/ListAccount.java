/*
 * A list of bound accounts filled from script records. setItems or an items property hands a
 * record list to loadItems. loadItems builds one AccountItem per record and a parallel list of
 * command ids, keeps the first onblur function and enabled flag it sees, and installs an
 * AccountAdapter. The current page's right-function button serves as emptyView: it is fetched on
 * each setProperty call and shown when rows load. Editing and swipe deletion are driven by
 * property calls, with holders mapping integer keys to each row's SwipeDeleteView.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.ui.util.SkinHelper;
import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/*
 * 绑定账户列表
 */
public class ListAccount extends ListView implements Bindable {
	private View emptyView;

	List<AccountItem> accountItems = null;						//账户列表
	/**
	 * Kept in the same order as accountItems, so index i of both lists refers to one row.
	 */
	List<String> accountIds = null;								//记录列表项中button事件的id
	ScriptFunction onBlurCommand = null;						//事件
	Double enabled;												//编辑状态(不可编辑)的标志
	boolean editing = false;
	String defaultAmount = null;
	BaseAdapter adapter = null;
	HashMap<Integer, SwipeDeleteView> holders = new HashMap<Integer, SwipeDeleteView>();
	LayoutInflater inflater;

	public ListAccount(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	private void loadItems(DataRecord record) {

		try {
			if (record == null) {
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				return;
			}
			// A null record returns before this point and leaves the earlier rows. From here
			// accountItems is replaced even when the list proves empty, in which case no new
			// adapter is set.
			accountItems = new ArrayList<AccountItem>();
			Vector<DataRecord> list = DataUtil.toRecordList(record);
			if (list == null || list.isEmpty()) {
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				return;
			}
			int count = list.size();
			if (count > 0) {
				if (emptyView != null) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
			}
			accountIds = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				DataRecord childRecord = list.get(i);
				DataRecord itemRecord = (DataRecord) childRecord.get("items");
				Vector<?> l = DataUtil.toValueList(itemRecord);
				// Each row's values are read by position: values 5, 1 and 0 go to the AccountItem
				// in that order.
				AccountItem item = new AccountItem(this, (String) l.get(5), (String) l.get(1),
						(String) l.get(0));
				accountItems.add(item);

				DataRecord commands = DataUtil.getRecord(childRecord, (Object) "commands");
				String id = commands.get("id").toString();
				accountIds.add(id);
				// These two fields are never reset, so the first values seen in an earlier load
				// stay in force on later loads.
				if (onBlurCommand == null) {
					onBlurCommand = (ScriptFunction) commands.get("onblur");
				}
				if (enabled == null) {
					enabled = (Double) commands.get("enabled");
					System.out.println("----------");
				}
			}
			if (accountItems.size() > 0) {
				adapter = new AccountAdapter(this);
				setAdapter(adapter);
			}
		} catch (Exception e) {
			// Any failure, such as a missing commands record or a short value list, ends the load
			// here with no new adapter set.
			SkinHelper.printIfDebug(e);
		}
	}

	@Override
	public Object getProperty(String name) {
		if (name.equals("editing")) {
			return editing ? new Double(1) : new Double(0);
		}
		return null;
	}

	@Override
	public void setItems(DataRecord arg0) {
		if (arg0 != null) {
			DataRecord items = (DataRecord) DataUtil.getRecord(arg0, (Object) "items");
			loadItems(items);
		}
	}

	@Override
	public boolean setProperty(String arg0, Object arg1) {
		emptyView = ClientEngine.getInstance().getCurrentPage().getViewByResource(R.id.btnRightFunc).getView();
		if (arg0.equals("visibility") && ((Double) arg1).doubleValue() == 0) {
			emptyView.setVisibility(View.GONE);
		}
		if (arg0.compareTo("deleteitems") == 0) {
			String name = arg1.toString();
			// Positions arrive 1-based as text, so "3" becomes key 2 in holders.
			Double position = Double.parseDouble(name) - 1;
			SwipeDeleteView deleteV = holders.get(position.intValue());
			deleteV.requestDelete();
			return true;
		}
		if (arg0.compareTo("items") == 0) {
			DataRecord record = (DataRecord) arg1;
			loadItems(record);
			return true;
		}
		if (arg0.compareTo("editing") == 0) {
			// The flag arrives as a Double, so only a value whose text is "1.0" turns editing on;
			// without an adapter yet, the rows built later read the flag.
			if (arg1.toString().equals("1.0")) {
				editing = true;
			} else {
				editing = false;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			return true;
		}

		return false;
	}
}
