/*
 * A script-bound list of alarms. loadItems resets the "inputNumber" preference, hides the left
 * menu view, turns each child record into an AlarmItem read from keys 1 to 4, and sets a new
 * AlarmAdapter. The right function button is shown when alarms exist and hidden otherwise.
 * setProperty looks up that button on every call, so a load through setItems only affects the
 * button after setProperty has run once. The "editing" flag reads back as 1.0 or 0.0, and changing
 * it refreshes the adapter.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.model.AlarmItem;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ListSettingAlarm extends ListView
  implements Bindable
{
  /**
   * Kept so that an empty reload or an "editing" change can call notifyDataSetChanged on the
   * adapter already set.
   */
  BaseAdapter adapter = null;
  boolean editing = false;
  LayoutInflater inflater;
  List<AlarmItem> items = null;
  /**
   * Null until the first setProperty call; every use in loadItems checks it for null.
   */
  private View rightButton;

  public ListSettingAlarm(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.inflater = LayoutInflater.from(paramContext);
  }

  private void loadItems(DataRecord paramDataRecord)
  {
    // This runs on every load, before the null check, so even a null record resets this preference
    // and hides the menu view.
    ClientEngine.getInstance().saveToPreferences("inputNumber", Integer.valueOf(0));
    try
    {
      // The lookup or the cast may fail; any exception is printed and loading continues.
      TextView localTextView = (TextView)ClientEngine.getInstance().getLeftMenu().getView();
      if (localTextView != null)
        localTextView.setVisibility(View.GONE);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    if (paramDataRecord == null)
    {
      if (this.rightButton != null)
        this.rightButton.setVisibility(View.GONE);
      return;
    }
    this.items = new ArrayList();
    Vector<DataRecord> localVector = DataUtil.getRecords(paramDataRecord);
    if ((localVector != null) && (!localVector.isEmpty()))
    {
      int i = localVector.size();
      if (i > 0)
      {
        if (this.rightButton != null)
          this.rightButton.setVisibility(View.VISIBLE);
      }
      else if (this.rightButton != null)
      {
        this.rightButton.setVisibility(View.GONE);
      }
      for (int j = 0; j < i; j++)
      {
        DataRecord localDataRecord = localVector.get(j);
        AlarmItem localAlarmItem = new AlarmItem();
        // Key 1 holds the id, 2 the name, 3 the time and 4 the repeat value, and each is cast to
        // String.
        localAlarmItem.id = ((String)localDataRecord.get(1));
        localAlarmItem.time = ((String)localDataRecord.get(3));
        localAlarmItem.name = ((String)localDataRecord.get(2));
        localAlarmItem.repeat = ((String)localDataRecord.get(4));
        this.items.add(localAlarmItem);
      }
      this.adapter = new AlarmAdapter(this);
      setAdapter(this.adapter);
    }
    else
    {
      // The old adapter is kept and only refreshed.
      if (this.rightButton != null)
        this.rightButton.setVisibility(View.GONE);
      if (this.adapter != null)
        this.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final Object getProperty(String paramString)
  {
    if (paramString.equals("editing"))
      return this.editing ? new Double(1.0D) : new Double(0.0D);
    return null;
  }

  @Override
  public final void setItems(DataRecord paramDataRecord)
  {
    DataRecord localDataRecord = DataUtil.getRecord(paramDataRecord, (Object)"items");
    if (localDataRecord != null)
      loadItems(localDataRecord);
  }

  @Override
  public final boolean setProperty(String paramString, Object paramObject)
  {
    this.rightButton = ClientEngine.getInstance().getCurrentPage().getViewByResource(R.id.btnRightFunc).getView();
    // A value of 0.0 hides the button and any other value leaves it alone. Either way the call
    // falls through to the checks below.
    if ((paramString.equals("visibility")) && (((Double)paramObject).doubleValue() == 0.0D))
      this.rightButton.setVisibility(View.GONE);
    if (paramString.equals("items"))
    {
      loadItems((DataRecord)paramObject);
    }
    else
    {
      if (paramString.compareTo("deleteitems") == 0)
      {
        // The value is a 1-based row index; child views are counted from the first visible row
        ((SwipeDeleteView)getChildAt((int)(Double.parseDouble(paramObject.toString()) - 1.0D) - getFirstVisiblePosition())).requestDelete();
        return true;
      }
      if (paramString.compareTo("editing") == 0)
      {
        // The value is compared as text, so a Double 1.0, whose string is "1.0", turns editing on,
        // while an Integer 1 gives "1" and turns it off.
        if (paramObject.toString().equals("1.0"))
          this.editing = true;
        else
          this.editing = false;
        if (this.adapter != null)
          this.adapter.notifyDataSetChanged();
        return true;
      }
    }
    return false;
  }
}
