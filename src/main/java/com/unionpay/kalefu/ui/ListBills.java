/*
 * A paged bill list built on AutoGetMoreListView and filled from script records through setItems
 * or the items and additems properties. loadBills turns each record into a BillItem. It then
 * installs a fresh BillAdapter, appends to the current one, or inserts at a given position, and
 * reports back through onRefreshComplete or onItemsLoaded. The current page's right-function
 * button is looked up on each setProperty call and used as emptyView. Other properties set the
 * page size, whether more pages can be fetched, editing mode and swipe deletion through holders.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.AutoGetMoreListView;
import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.util.Logger;
import com.unionpay.kalefu.ui.util.SkinHelper;
import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/*
 * 账单列表
 */
public class ListBills extends AutoGetMoreListView implements Bindable {
	BillAdapter adapter = null;
	private View emptyView;
	private boolean appendMode = false;
	boolean prepend = false;

	boolean editing = false;
	ScriptFunction onClickCommand = null;
	HashMap<Integer, SwipeDeleteView> holders = new HashMap<Integer, SwipeDeleteView>();
	List<BillItem> items = null;
	private Context context;
	LayoutInflater inflater;

	public ListBills(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		// The page size starts at 10 and can be changed with the pagesize property.
		pageSize = 10;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 加载账单列表
	 * @param record 保存账单信息
	 */
	private void loadBills(DataRecord record) {
		List<BillItem> newItems = new ArrayList<BillItem>();
		if (record == null) {
			if (this.emptyView != null) {
				this.emptyView.setVisibility(View.GONE);
			}
		} else {

			// 把record 转换为vector<record>
			Vector<DataRecord> list = DataUtil.toRecordList(record);
			int addPosition = -1;
			if (list != null && !list.isEmpty()) {
				// 获取要需要加载的账单列表的个数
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
					// 获取每个账单项
					DataRecord data = list.get(i);
					// addPosition is parsed from its text, so 3.0 gives 3. When several records
					// carry it, the last one wins.
					if(data.get("addPosition")!=null){
						addPosition = Double.valueOf(Double.parseDouble(data.get("addPosition").toString())).intValue();
					}
					SkinHelper.logMessage("TAG","addPosition"+addPosition);
					DataRecord commandRecord = (DataRecord) data.get(3);
					// Records without a command record get the literal text "null" as their id.
					// onClickCommand keeps the onclick of the last record that has one.
					String id = "null";
					if (commandRecord != null) {
						id = (String) commandRecord.get("id");
						onClickCommand = (ScriptFunction) commandRecord
								.get("onclick");
					}

					Vector<?> l = DataUtil.toValueList(data);

					String s1 = (String) l.get(0);
					String s2 = (String) l.get(1);
					BillItem item = new BillItem(this, s1, s2, id);
					newItems.add(item);
				}
			} else {
				if(adapter==null){
					this.setAdapter(new NoItemAdapter(this));
				}
				if (this.emptyView != null) {
					this.emptyView.setVisibility(View.GONE);
				}
			}
			if (newItems.size() == 0
					&& (items == null || items.size() == 0)) {
				this.setAdapter(new NoItemAdapter(this));
				// An empty answer to a pull-to-refresh finishes it too.
				if (refreshing) {
					onRefreshComplete();
				} else {
					this.onItemsLoaded(newItems);
				}
			} else {
				// addPosition is 1-based, so 3 inserts the new items at index 2 of items. This
				// path neither completes a refresh nor calls onItemsLoaded.
				if(addPosition!=-1){
					items.addAll(addPosition-1, newItems);
					adapter.notifyDataSetChanged();
				}else{
					// appendMode is set only by the items and additems properties, so setItems
					// leaves it as the last property call set it.
					if (!this.appendMode) {
						adapter = new BillAdapter(this);
						adapter.addItems(newItems);
						this.setAdapter(adapter);
					} else {
						adapter.addItems(newItems);
						adapter.notifyDataSetChanged();
					}
					if (refreshing) {
						onRefreshComplete();
					} else {
						this.onItemsLoaded(newItems);
					}
				}
			}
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
	public void setItems(DataRecord record) {
		if (record != null) {
			DataRecord items = (DataRecord) DataUtil.getRecord(record, (Object) "items");
			
			if(items != null) {
				this.loadBills(items);
			} else {
				DataRecord addItems = (DataRecord) DataUtil.getRecord(record, (Object) "additems");
				this.loadBills(addItems);
			}
		}
	}

	@Override
	public boolean setProperty(String arg0, Object arg1) {
		try {
			emptyView = ClientEngine.getInstance().getCurrentPage().getViewByResource(R.id.btnRightFunc).getView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (arg0.compareTo("items") == 0) {
			appendMode = false;
			this.items = new ArrayList<BillItem>();
			DataRecord record = (DataRecord) arg1;
			loadBills(record);
			return true;
		}
		if (arg0.compareTo("additems") == 0) {
			appendMode = true;
			DataRecord record = (DataRecord) arg1;
			loadBills(record);
			return true;
		}
		if (arg0.compareTo("pagesize") == 0) {
			// The value is parsed from its text, so 20.0 or "20" both give 20.
			double val = Double.parseDouble(arg1.toString());
			pageSize = ((Double) val).intValue();
			return true;
		}
		if (arg0.compareTo("cangetmore") == 0) {
			double val = Double.parseDouble(arg1.toString());
			// Only a value of 1 keeps fetching enabled. A value of 0, 2 or anything else marks
			// that no more data exists.
			Double val2 = new Double(val - 1);
			if (val2.doubleValue() == 0) {
				setNoMoreData(false);
			} else {
				setNoMoreData(true);
			}
			return true;
		}
		if (arg0.compareTo("deleteitems") == 0) {
			String name = arg1.toString();
			Double position = Double.parseDouble(name);
			//注意：this.holders中为holder的存储是从0开始的。
			Logger.debug("TAG", "position" + position);
			SwipeDeleteView deleteV = holders.get(position.intValue() - 1);
			if(deleteV!=null){
				deleteV.requestDelete();
			}
			return true;
		}
		if (arg0.compareTo("editing") == 0) {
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
	
	/**
	 * Every event is passed to this list's onTouchEvent before normal dispatch, so the list's own
	 * touch handling sees gestures even when a row consumes them. Interception is turned off below
	 * so that rows always receive their events.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
