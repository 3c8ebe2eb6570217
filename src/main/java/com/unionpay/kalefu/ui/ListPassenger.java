/*
 * A selectable passenger list for script pages. Loading "items" turns the values at keys 1, 2 and
 * 3 of each child record into a Passenger, restyles the page's add-passenger button and builds a
 * new PassengerAdapter. Setting "selectedindex" stores the incoming 1-based indexes as 0-based
 * ints and rebuilds the adapter. Reading "selectedindex" returns the keys of selectedPositions as
 * a 1-based record of Doubles, and onMeasure lets the list grow to its content height.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecordImpl;
import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ListPassenger extends ListView
  implements Bindable
{
  private Context context;
  LayoutInflater inflater;
  private PassengerAdapter m_adapter;
  List<Passenger> passengers = new ArrayList();
  /**
   * Zero-based positions from the last "selectedindex" set, kept separate from selectedPositions,
   * which is what getProperty reads.
   */
  int[] selectedIndexes;
  /**
   * getProperty reports only this map's keys, so their order follows HashMap iteration, not
   * insertion.
   */
  HashMap<Integer, Integer> selectedPositions = null;

  public ListPassenger(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.selectedPositions = new HashMap();
    this.context = paramContext;
    setOnItemClickListener(new PassengerClickListener(this));
  }

  private void loadPassengers(DataRecord paramDataRecord)
  {
    if (paramDataRecord == null)
      return;
    // The list is cleared before the empty check, so a record with no children leaves passengers
    // empty while the old adapter stays set.
    this.passengers.clear();
    Vector<DataRecord> localVector = DataUtil.getRecords(paramDataRecord);
    if ((localVector == null) || (localVector.isEmpty()))
      return;
    int j = localVector.size();
    for (int k = 0; k < j; k++)
    {
      DataRecord localDataRecord = localVector.get(k);
      String str1 = (String)localDataRecord.get(1);
      String str2 = (String)localDataRecord.get(2);
      String str3 = (String)localDataRecord.get(3);
      Passenger localPassenger = new Passenger(this, str1, str2, str3);
      this.passengers.add(localPassenger);
    }
    // This assumes the current page has a view with id btnAddPassenger and is reached only when at
    // least one passenger was read.
    ClientEngine.getInstance().getCurrentPage().getRootView().findViewById(R.id.btnAddPassenger).setBackgroundDrawable(getResources().getDrawable(R.drawable.train_buy_bg1));
    this.m_adapter = new PassengerAdapter(this, this.context);
    setAdapter(this.m_adapter);
  }

  @Override
  public final Object getProperty(String paramString)
  {
    DataRecordImpl localDataList = null;
    if (paramString.compareTo("selectedindex") == 0)
    {
      localDataList = new DataRecordImpl((byte)0);
      int j = 1;
      for (Integer localInteger : this.selectedPositions.keySet())
      {
        // The result's keys run 1, 2, 3 and so on. For map keys {0, 4} the result is 1 → 0.0 and 2
        // → 4.0, in iteration order.
        localDataList.put(j, new Double(localInteger.intValue()));
        j++;
      }
    }
    return localDataList;
  }

  @Override
  public final void setItems(DataRecord paramDataRecord)
  {
    if (paramDataRecord == null)
      return;
    loadPassengers(DataUtil.getRecord(paramDataRecord, (Object)"items"));
  }

  @Override
  public final boolean setProperty(String paramString, Object paramObject)
  {
    if (paramString.compareTo("items") == 0)
    {
      loadPassengers((DataRecord)paramObject);
      return true;
    }
    if (paramString.compareTo("selectedindex") == 0)
    {
      Vector localVector = DataUtil.getValues((DataRecord)paramObject);
      int j = localVector.size();
      int[] arrayOfInt = new int[j];
      // Incoming indexes are 1-based
      for (int k = 0; k < j; k++)
      {
        // Incoming 1.0 and 3.0 become indexes 0 and 2.
        arrayOfInt[k] = ((int)((Double)localVector.get(k)).doubleValue() - 1);
      }
      this.selectedIndexes = arrayOfInt;
      this.m_adapter = new PassengerAdapter(this, this.context);
      setAdapter(this.m_adapter);
    }
    return false;
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    // Expand to the full content height
    super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
  }
}
