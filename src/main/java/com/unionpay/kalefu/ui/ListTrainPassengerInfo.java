/*
 * A passenger list that never shows zero rows. The constructor adds a placeholder PassengerInfo of
 * blank strings and sets a PassengerInfoAdapter; later loads reuse that same adapter and only
 * notify it. Loading "items" replaces the list with one PassengerInfo per child record, built from
 * its first two values, and shows the count in the page's totlePerson view. An empty record
 * restores the placeholder and hides the count, and onMeasure lets the list take its full content
 * height.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ListTrainPassengerInfo extends ListView
  implements Bindable
{
  LayoutInflater inflater;
  List<PassengerInfo> passengers = new ArrayList();

  /**
   * The blank row used whenever there is no passenger data.
   */
  private PassengerInfo defaultPassenger = null;
  private PassengerInfoAdapter adapter = null;

  public ListTrainPassengerInfo(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setOnItemClickListener(new StyleItemClickListener(this));
    // Start with a blank placeholder row
    defaultPassenger = new PassengerInfo(this, "  ", " ");
    passengers.add(defaultPassenger);
    adapter=new PassengerInfoAdapter(this, paramContext);
    setAdapter(adapter);
  }

  private void loadPassengers(DataRecord paramDataRecord)
  {
    // A null record changes nothing, so the placeholder or the previous passengers stay.
    if (paramDataRecord == null)
      return;
    Vector<DataRecord> localVector = DataUtil.getRecords(paramDataRecord);
    if ((localVector == null) || (localVector.isEmpty()))
    {
	this.passengers.clear();
	this.defaultPassenger = new PassengerInfo(this, "  ", " ");
	this.passengers.add(this.defaultPassenger);
	this.adapter.notifyDataSetChanged();
      ((TextView)ClientEngine.getInstance().getCurrentPage().getRootView().findViewById(R.id.totlePerson)).setVisibility(View.GONE);
      return;
    }
    // The adapter reads passengers directly and is notified once they are in.
    this.passengers.clear();
    int j = localVector.size();
    for (int i = 0; i < j; i++)
    {
      Vector<?> localVector1 = DataUtil.getValues(localVector.get(i));
      // Values 0 and 1 of each child fill the two PassengerInfo fields; a child with fewer values
      // throws.
      String str1 = (String)localVector1.get(0);
      String str2 = (String)localVector1.get(1);
      PassengerInfo localPassengerInfo = new PassengerInfo(this, str1, str2);
      this.passengers.add(localPassengerInfo);
      TextView localTextView = (TextView)ClientEngine.getInstance().getCurrentPage().getRootView().findViewById(R.id.totlePerson);
      localTextView.setVisibility(View.VISIBLE);
      // The count is the number of child records, so three records show "3" followed by the suffix
      // character.
      localTextView.setText(j + "人");
    }
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public final Object getProperty(String paramString)
  {
    return null;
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
