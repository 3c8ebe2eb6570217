/*
 * A card list bound to script data. loadCards turns each record into a SecretPair of its first two
 * values and installs a new CardPackAdapter even for an empty list. Each setProperty call first
 * sets the list height to 70% of MainMenu.screenHeight and fetches the page's right-function
 * button as emptyView. It then handles items, deleteitems and editing.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.data.SecretPair;
import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/*
 * 用户卡包
 */
public class ListCardPack extends ListView implements Bindable {

	List<SecretPair> cards = null;
	boolean editing = false;
	BaseAdapter adapter = null;
	HashMap<Integer, SwipeDeleteView> holders = new HashMap<Integer, SwipeDeleteView>();
	LayoutInflater inflater;

	private View emptyView;

	public ListCardPack(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	private void loadCards(DataRecord record) {
		// A null record returns before cards or the adapter are touched, so the earlier rows
		// remain.
		if (record == null) {
			if (this.emptyView != null) {
				this.emptyView.setVisibility(View.GONE);
			}
			return;
		}
		cards = new ArrayList<SecretPair>();
		Vector<DataRecord> list = DataUtil.toRecordList(record);
		if (list == null || list.isEmpty()) {

			if (this.emptyView != null) {
				this.emptyView.setVisibility(View.GONE);
			}
		} else {
			// 获取要需要加载的卡片列表的个数
			int count = list.size();
			if (count > 0) {
				if (this.emptyView != null) {
					this.emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				if (this.emptyView != null) {
					this.emptyView.setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < count; i++) {
				DataRecord r = list.get(i);
				Vector<?> l = DataUtil.toValueList(r);
				SecretPair item = new SecretPair((String) l.get(0),
						(String) l.get(1));
				cards.add(item);
			}
		}

		// cards is replaced before this point, so an empty load gives the adapter a new empty
		// list.
		adapter = new CardPackAdapter(this);
		this.setAdapter(adapter);
	}

	@Override
	public Object getProperty(String arg0) {
		if (arg0.equals("editing")) {
			return editing ? new Double(1) : new Double(0);
		}
		return null;
	}

	@Override
	public void setItems(DataRecord arg0) {
		if (arg0 != null) {
			DataRecord items = (DataRecord) DataUtil.getRecord(arg0, (Object) "items");
			this.loadCards(items);
		}
	}

	@Override
	public boolean setProperty(String arg0, Object arg1) {
		android.view.ViewGroup.LayoutParams params  = getLayoutParams();
		// This is applied on every property call; a screen height of 1920, for example, gives
		// 1344.
		params.height = (int)( MainMenu.screenHeight * 0.7);
		emptyView = ClientEngine.getInstance().getCurrentPage().getViewByResource(R.id.btnRightFunc).getView();
		if (arg0.compareTo("items") == 0) {
			DataRecord record = (DataRecord) arg1;
			this.loadCards(record);
			return true;
		}
		if (arg0.compareTo("deleteitems") == 0) {
			String name = arg1.toString();
			// Positions arrive 1-based as text, so "1" maps to key 0 in holders.
			Double position = Double.parseDouble(name)-1;
			
			//注意：this.holders中为holder的存储是从0开始的。
			SwipeDeleteView deleteV = holders.get(position.intValue());
			deleteV.requestDelete();
			return true;
		}
		if (arg0.compareTo("editing") == 0) {

			// Only the text "1.0", the form a Double 1 takes, turns editing on. The adapter
			// refresh lets existing rows show the new mode.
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
