/*
 * Inflates a departure and arrival station pair with an exchange button. Each station TextView
 * gets its own CityPickerClickListener, which carries this view, a key of "DepStation" or
 * "ArriveStation", and that TextView. The exchange button goes to TrainButtonClickListener.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;

public class TrainButton extends LinearLayout{
    TextView depStationView = null;
    TextView arriveStationView = null;
    int maxWidth = 800; 
	public TrainButton(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 LayoutInflater inflater = LayoutInflater.from(context);
	     inflater.inflate(R.layout.train_button, this);
	     depStationView = (TextView)findViewById(R.id.tfDepStation);
	     setupStationClick(depStationView, "DepStation");
	     arriveStationView = (TextView)findViewById(R.id.tfArriveStation);
	     setupStationClick(arriveStationView, "ArriveStation");
	     View vi = this.findViewById(R.id.btnExchangeStations);
	     OnClickListener clickListener = new TrainButtonClickListener(this);
	     vi.setOnClickListener(clickListener);
	}
	
	/**
	 * Builds a separate listener for each station, so the key and TextView stay paired.
	 */
	private void setupStationClick(TextView view, String target){
		OnClickListener clickListener = new CityPickerClickListener(this, target, view);
		view.setOnClickListener(clickListener);
	}
}
