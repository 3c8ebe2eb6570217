/*
 * Train booking detail view bound through the Bindable interface. A record with train number,
 * stations, times, duration and type fills seven text views, and its "seat" list fills the seat
 * name and price arrays. setItems expects the detail under the record's "items" entry, while
 * setProperty("items") takes the detail record itself.
 */
package com.unionpay.kalefu.ui;

import script.engine.core.data.DataRecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;

import java.util.Vector;

public class BookingMsgView  extends RelativeLayout  implements Bindable{
	private String trainType = "";
	private String trainNo = "";
	
	private String goTime = "";
	private String toTime = "";
	
	private String depSta = "";
	private String arrSta = "";
	
	private String fullTime = "";
	
	/**
	 * Parallel arrays with one entry per seat, in the order of the "seat" list; replaced on each
	 * bind and not displayed by this view.
	 */
	String[] trainNames;
	String[] prices;
	
	private Double valid;
	
	private TextView trainTypeView,trainNumberView,goTimeView,toTimeView,
		goArrView,toArrView,fullTimeView;
	
	public BookingMsgView(Context context, AttributeSet attr){
        super(context, attr);
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.bookingmsgview, this);
		trainTypeView = (TextView) findViewById(R.id.trainType);
		trainNumberView = (TextView) findViewById(R.id.trainNumber);
		goTimeView = (TextView) findViewById(R.id.goTime);
		toTimeView = (TextView) findViewById(R.id.toTime);
		goArrView = (TextView) findViewById(R.id.goArr);
		toArrView = (TextView) findViewById(R.id.toArr);
		fullTimeView = (TextView) findViewById(R.id.fullTime);

    	
    }

    /**
     * A null record leaves the previous values and views unchanged. Each value is cast directly,
     * so a field of another type throws ClassCastException, which is not caught here. A null
     * String is shown by setText as empty text.
     */
    private void bindDetail(DataRecord data) {
    	if(data != null) {
    		this.trainNo = (String) data.a("trainNo");
    		this.valid = (Double) data.a("valid");
    		this.depSta = (String) data.a("depSta");
    		this.arrSta = (String) data.a("arrSta");
    		this.goTime = (String) data.a("goTime");
    		this.toTime = (String) data.a("toTime");
    		this.fullTime = (String) data.a("fullTime");
    		this.trainType = (String) data.a("trainType");
    		
    		// Every seat entry must itself be a DataRecord. The arrays are sized to the seat
    		// count, so an empty list leaves them empty.
    		Vector seats = DataUtil.toVector((DataRecord)data.a("seat"));
    		trainNames = new String[seats.size()];
            prices = new String[seats.size()];
    		Double[] isvalid = new Double[seats.size()];
    		for (int i=0; i<seats.size(); i++){
    			String seatName = (String) ((DataRecord)seats.get(i)).a("name");
    			this.trainNames[i]=seatName;
    			
    			String seatPrice = (String) ((DataRecord)seats.get(i)).a("price");
    			this.prices[i]= seatPrice;
    			isvalid[i]= (Double) ((DataRecord)seats.get(i)).a("vilid");
    		}
    		
    		this.trainTypeView.setText(trainType);
    		this.trainNumberView.setText(trainNo);
    		this.goTimeView.setText(goTime);
    		this.toTimeView.setText(toTime);
    		this.goArrView.setText(depSta);
    		this.toArrView.setText(arrSta);
    		this.fullTimeView.setText(fullTime);
    	}
    }

	@Override
	public Object getProperty(String string) {
		return null;
	}

	@Override
	public void setItems(DataRecord records) {
		if (records != null) {
            // Only the "items" sub-record is bound; bindDetail ignores a null result.
            DataRecord data = DataUtil.getRecord(records, (Object)"items");
            this.bindDetail(data);
        }
	}

	@Override
	public boolean setProperty(String name, Object value) {
        // compareTo returning 0 means the same as equals here, and a null name throws
        // NullPointerException. Only "items" is handled, and only it returns true.
        if (name.compareTo("items") == 0) {
            bindDetail((DataRecord)value);
            return true;
        }
        return false;
	}
	
}
