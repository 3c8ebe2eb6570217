/*
 * Shows a paged list of train tickets bound from a response record. setItems and the "items" and
 * "additems" properties set the appending flag and, for a fresh load, a new validValueList, then
 * call loadTrains. loadTrains turns each record into a TrainTicketInfo and either puts a new
 * adapter on the list or adds rows to the current one. It then tells the base list which kind of
 * load has finished. "additems" reuses the adapter and validValueList, so a fresh load must come
 * first.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.AutoGetMoreListView;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 
 * 火车票控件
 * 
 */
public class ListTrainTicket extends AutoGetMoreListView implements Bindable {
	Context context;
	private List<TrainTicketInfo> trains = new ArrayList<TrainTicketInfo>();
	private TrainTicketAdapter adapter;
	/**
	 * Collects every record's valid value across pages; only a fresh load replaces it, so appended
	 * pages add to it, and it must be non-null before loadTrains adds to it.
	 */
	List<Double> validValueList = null;
	/**
	 * Holds only the latest page, recreated at the record count on each load.
	 */
	Double[] validValues;
	/**
	 * Decides in loadTrains whether the adapter is replaced (false) or added to (true).
	 */
	private boolean appending = false;
	boolean prependResults = false;
	LayoutInflater inflater;
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public ListTrainTicket(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		// Default page size; the "pagesize" property can change it later.
		pageSize = 10;
		this.setOnItemClickListener(new StyleItemClickListener(this));
	}

	/**
	 * 文字置为灰色
	 */
	static TextView applyDisabledStyle(TextView view) {
		view.setTextColor(Color.parseColor("#BBBBBB"));
		return view;
	}

	/**
	 * 文字置为指定颜色
	 */
	static TextView applyTextColor(TextView view, String color) {
		view.setTextColor(Color.parseColor(color));
		return view;
	}

	/**
	 * 解析火车票数据
	 * @param response
	 */
	private void loadTrains(DataRecord response) {
		if(response == null) return;
		
		Vector<DataRecord> trainTickets = DataUtil.getRecords(response);
		// A missing or empty page returns before the adapter or any load-finished callback is
		// touched.
		if(trainTickets == null || trainTickets.isEmpty()) return;
		
		DataRecord dr ;
		// A fresh list per call, so when appending only the new page is passed to addItems.
		trains = new ArrayList<TrainTicketInfo>();
		int tricketCount = trainTickets.size();
		
		validValues = new Double[tricketCount];
		for (int i = 0; i < tricketCount; i++) {
			dr = trainTickets.get(i);
			
			String trainNo = (String) dr.get("trainNo");
			Double valid = (Double) dr.get("valid");
			String depSta = (String) dr.get("depSta");
			String arrSta = (String) dr.get("arrSta");
			String fromTime = (String) dr.get("goTime"); //发车时间
			String toTime = (String) dr.get("toTime");     //到达时间
			String trainTime = (String) dr.get("fullTime");   //行程时间
			
			String trainType="";
			// The first character of the train number picks the type, for example "D301" gives 动车,
			// "G101" gives 高铁 and "K12" gives 其他; an empty train number makes substring throw.
			if(trainNo.substring(0, 1).equals("D")){
				//G开头为高铁车次
				trainType="动车";
			}else if(trainNo.subSequence(0, 1).equals("G")){
				trainType="高铁";
			}else{
				trainType="其他";
			}
			
			DataRecord seat = (DataRecord)dr.get("seat"); //火车票座位
			Vector<?> seats = DataUtil.getValues(seat);
			
			// Three arrays of equal length, indexed by seat position j.
			String[] trainSeats = new String[seats.size()] ;
			String[] trainPrices = new String[seats.size()] ;
			Double[] seatValid = new Double[seats.size()];
			for (int j = 0; j < seats.size(); j++) {
				
	    		
	    		trainSeats[j] = (String)((DataRecord)seats.get(j)).get("name");
	    		String price = (String)((DataRecord)seats.get(j)).get("price");
	    		// A price of "120.5" is shown as "￥120.5".
	    		trainPrices[j] = "￥" + price;
	    		
	    		// Every seat entry takes the record-level valid value, not one from the seat
	    		// record.
	    		seatValid[j] = (Double)dr.get("valid");
	    		
	    	}
			
			//如果没有座位code设置为无票
	    	if(seats.size() == 0)
	    		valid  = 0.0;
	    		
			// The same value, already 0.0 when there are no seats, goes to both the page array and
			// the cross-page list.
			validValues[i] = valid;
			validValueList.add(valid);
			
			TrainTicketInfo ticketInfo = new TrainTicketInfo(this, fromTime, toTime, trainType, trainNo, depSta, arrSta, trainTime, trainSeats, trainPrices, seatValid );
			trains.add(ticketInfo);
		}
		
		if(!appending){
			// A fresh load builds a new adapter, so earlier rows are dropped.
			adapter = new TrainTicketAdapter(this, super.getContext());
			adapter.addItems(trains);
			super.setAdapter(adapter);
		}else{
			// Appending depends on the adapter created by an earlier fresh load.
			adapter.addItems(trains);
			adapter.notifyDataSetChanged();
		}
		// After a get-more request, only the get-more state is closed; a pull-to-refresh is
		// finished; otherwise the first-load callback receives the new page.
		if(gettingMore)
			onGetMoreDone();
		else if(refreshing)
			onRefreshComplete();
		else
			onDataLoaded(trains);
			
	}
	
	/**
	 * Reading any property returns null.
	 */
	@Override
	public final Object getProperty(String key) {
		return null;
	}

	@Override
	public final void setItems(DataRecord response) {
		if(response == null) return;
		
		// The ticket records are read from the "items" child of the response.
		DataRecord items = DataUtil.getRecord(response, (Object) "items");
		appending = false;
		validValueList = new ArrayList<Double>();
		loadTrains(items);
	}
	
	@Override
	public final boolean setProperty(String key, Object value) {
		boolean ok = true;
		// compareTo equal to 0 means an exact, case-sensitive key match.
		if (key.compareTo("items") == 0) {
			appending = false;
			validValueList = new ArrayList<Double>();
			loadTrains((DataRecord) value);
		} else if (key.compareTo("cangetmore") == 0) {
			// The value may arrive as any text or number; 1 means more pages exist, and any
			// other value stops loading more.
			Double getMoreVal = Double.valueOf(Double.parseDouble(value.toString()));
			// Text that is not numeric makes parseDouble throw before this test; "1" or 1.0
			// enables more pages, "0" or "2" disables them.
			if((getMoreVal - 1) == 0){
				setCanGetMore(true);
			}else{
				setCanGetMore(false);
			}
		} else if (key.compareTo("additems") == 0) {
			appending = true;
			loadTrains((DataRecord) value);
		} else if(key.compareTo("pagesize") == 0){
			// The value is truncated, so "10.7" gives a page size of 10.
			pageSize = Double.valueOf(Double.parseDouble(value.toString())).intValue();
		} else {
			// Unknown keys are ignored and reported with false.
			ok = false;
		}
		return ok;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never intercepts, so child rows receive every touch.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The list's own touch handling sees each event before normal dispatch, including events a
		// child row goes on to consume.
		onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
