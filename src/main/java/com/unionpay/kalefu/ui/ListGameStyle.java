/*
 * A list view fed by script data. An "items" record arrives either through setItems, which first
 * takes its "items" sub-record, or through setProperty("items"). It becomes an array holding the
 * first value of each child record, and a new GameStyleAdapter is built on that array. Row clicks
 * go to a StyleItemClickListener, which only the two-argument constructor attaches, and
 * getProperty always returns null.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

import java.util.Vector;

public class ListGameStyle extends ListView implements Bindable
{
  private Context context;
  private GameStyleAdapter adapter = null;

  public ListGameStyle(Context paramContext)
  {
    super(paramContext);
  }

  public ListGameStyle(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    setOnItemClickListener(new StyleItemClickListener(this));
  }

  public ListGameStyle(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  /**
   * When the record yields no child records, the current adapter stays in place, so an empty load
   * does not clear the old rows. Each child's first value is cast to String, so a child with no
   * values or a non-string first value throws.
   */
  private void loadItems(DataRecord paramDataRecord)
  {
    Vector localVector = DataUtil.getRecords(paramDataRecord);
    if ((localVector != null) && (!localVector.isEmpty()))
    {
      int j = localVector.size();
      String[] arrayOfString = new String[j];
      for (int k = 0; k < j; k++)
      {
        arrayOfString[k] = ((String)DataUtil.getValues((DataRecord)localVector.get(k)).get(0));
      }
      this.adapter = new GameStyleAdapter(this, this.context, arrayOfString);
      setAdapter(this.adapter);
    }
  }

  @Override
  public final Object getProperty(String paramString)
  {
    return null;
  }

  @Override
  public final void setItems(DataRecord paramDataRecord)
  {
    if (paramDataRecord != null)
    {
      DataRecord localDataRecord = DataUtil.getRecord(paramDataRecord, (Object)"items");
      if (localDataRecord != null)
        loadItems(localDataRecord);
    }
  }

  @Override
  public final boolean setProperty(String paramString, Object paramObject)
  {
    if (paramString.compareTo("items") == 0)
    {
      loadItems((DataRecord)paramObject);
      return true;
    }
    return false;
  }
}
