/*
 * A text label bound to script data that styles itself as a user-level title. The constructor
 * picks a background or text color from the layout id the view carries. Later, setProperty
 * replaces the text and background from an items record, and sets the selected state and text
 * color from a selected flag.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

public class LimitUserLevelLabel extends TextView implements Bindable {
	public LimitUserLevelLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Ids are looked up by name at run time. A view whose id matches none of the four keeps
		// the grey text and its layout background.
		int id = this.getId();
		int firstNameId = ClientEngine.getInstance().getResourceId("tfFirstName", "id");
		int secondNameId = ClientEngine.getInstance().getResourceId("tfSecondName", "id");
		int thirdNameId = ClientEngine.getInstance().getResourceId("tfThirdName", "id");
		int userLevelId = ClientEngine.getInstance().getResourceId("tfUserLevel", "id");
		this.setTextColor(Color.parseColor("#a8a8a8"));
		if(id == firstNameId)
		{
			this.setBackgroundResource(R.drawable.limit_title_lev1);
		}
		else if(id == secondNameId)
		{
			this.setBackgroundResource(R.drawable.limit_title_lev2);
		}
		else if(id == thirdNameId)
		{
			this.setBackgroundResource(R.drawable.limit_title_lev3);
		}
		else if(id == userLevelId)
		{
			this.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	@Override
	public void setItems(DataRecord record) {
		
	}

	@Override
	public boolean setProperty(String nodeName, Object val) {
		if (nodeName.compareTo("items") == 0) {
			DataRecord record = (DataRecord) val;
			
			if (record != null) {
				Object id = record.get("levelId");
				// levelId may arrive from script as a Double, so 2.0 becomes "2" and the drawable
				// name becomes limit_title_lev2. Any other type leaves levelId empty.
				String levelId = "";
				
				//处理id
				if(id instanceof Double)
				{
					levelId = String.valueOf(((Double) id).intValue());
				}
				else if(id instanceof String)
				{
					levelId = (String) id;
				}
				
				Object name = record.get("name");
				setText((String) name);
				
				String drawableName = "limit_title_lev" + levelId;
				int id_ = ClientEngine.getInstance().getResourceId(drawableName, "drawable");
				// The background is replaced only when the name resolves to a positive id, so an
				// unknown level keeps the current background.
				if(id_ > 0)
				{
					this.setBackgroundResource(id_);
				}
			}
			
			return true;
		}
		if(nodeName.compareTo("selected") == 0)
		{
			// Only Boolean or Double values are acted on. A Double counts as selected only when
			// its integer part is 1, so 1.0 selects but 0.0 or 2.0 do not. Unlike items, this
			// branch returns false.
			if(val != null && (val instanceof Boolean || val instanceof Double))
			{
				boolean isSelected = false;
				
				if(val instanceof Boolean)
				{
					isSelected = (Boolean)val;
				}
				else if(val instanceof Double)
				{
					boolean b = ((Double)val).intValue() == 1;
					isSelected = b;
				}
				
				setSelected(isSelected);
				
				if(isSelected)
				{
					this.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else
				{
					this.setTextColor(Color.parseColor("#a8a8a8"));
				}
			}
		}
		return false;
	}
	@Override
	public Object getProperty(String nodeName) {
		return null;
	}
	
}
