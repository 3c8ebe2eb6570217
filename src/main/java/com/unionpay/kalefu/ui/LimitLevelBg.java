/*
 * Background for a level card. It inflates limitlevelbg, recolours the inner llLevelBg layout by
 * the record's levelId and marks itself selected. The visibility property shows or hides the rlBg
 * layout.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

public class LimitLevelBg extends RelativeLayout implements Bindable{
	
	
	
	/**
	 * Starts empty and then keeps the last levelId as a String.
	 */
	private String levelId="";
	private String name;
	private LinearLayout levelBg;
	private RelativeLayout bgLayout;
	public LimitLevelBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.limitlevelbg, this);
		
		levelBg=(LinearLayout)findViewById(R.id.llLevelBg);
	    bgLayout=(RelativeLayout)findViewById(R.id.rlBg);
		
	}
	@Override
	public final Object getProperty(String key) {
		return null;
	}

	@Override
	public final void setItems(DataRecord item) {

	}

	@Override
	public final boolean setProperty(String key, Object value) {
		
		if (key.compareTo("items") == 0) {
			DataRecord item = (DataRecord)value;
			if (item != null) {
				// levelId may be a String or a number. A null levelId throws on equals.
				Object rawLevelId=item.get("levelId");
				levelId=rawLevelId instanceof Number ? String.valueOf(((Number) rawLevelId).intValue()) : (String) rawLevelId;
				name=(String) item.get("name");
				// Ids 1, 2 and 3 get their own backgrounds; anything else, such as 4 or an empty
				// string, falls back to bg_first_bg0.
				if(levelId.equals("1")){
					levelBg.setBackgroundResource(R.drawable.bg_first_bg1);
				}else if(levelId.equals("2")){
					levelBg.setBackgroundResource(R.drawable.bg_first_bg2);
				}else if(levelId.equals("3")){
					levelBg.setBackgroundResource(R.drawable.bg_first_bg3);
				}else{
					levelBg.setBackgroundResource(R.drawable.bg_first_bg0);
				}
				this.setSelected(true);
			}
		}else if(key.compareTo("visibility")==0){
			// value must be a Double. 1 shows rlBg, and any other number hides it with GONE, so it
			// takes no layout space.
			Double valueId=(Double)value;
			if(valueId==1){
				bgLayout.setVisibility(VISIBLE);
			}else{
				bgLayout.setVisibility(GONE);
			}
		}
		// Returns false for every key, including the two it handles.
		return false;
	}
}
