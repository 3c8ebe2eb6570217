/*
 * Binds script data to a list of names. Each child record of an "items" record gives a name, with
 * its first character dropped, and a detail string. These fill two parallel arrays, and the names
 * go to a new GameListAdapter. Data comes through setItems, which looks up the "items" sub-record,
 * or through setProperty("items"); getProperty always returns null.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

import java.util.Vector;

public class ListGames extends ListView
  implements Bindable
{
  /**
   * Uses the same index as names, so details[k] belongs to names[k]; loadItems replaces both
   * arrays together.
   */
  String[] details;
  private Context context;
  private String[] names;

  public ListGames(Context paramContext)
  {
    super(paramContext);
  }

  public ListGames(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    setOnItemClickListener(new StyleItemClickListener(this));
  }

  private void loadItems(DataRecord paramDataRecord)
  {
    if (paramDataRecord == null)
      return;
    Vector<DataRecord> localVector = DataUtil.getRecords(paramDataRecord);
    if ((localVector != null) && (!localVector.isEmpty()))
    {
      int j = localVector.size();
      this.names = new String[j];
      this.details = new String[j];
      for (int k = 0; k < j; k++)
      {
        Vector<?> localVector1 = DataUtil.getValues(localVector.get(k));
        // The first character of each name is dropped
        this.names[k] = ((String)localVector1.get(0)).substring(1);
        // Each child needs at least two values, or this get throws.
        this.details[k] = ((String)localVector1.get(1));
      }
    }
    // This also runs when there are no child records, so the adapter is then rebuilt from the
    // previous names array, or from null on the first load.
    GameListAdapter localGameListAdapter = new GameListAdapter(this, this.context, this.names);
    setAdapter(localGameListAdapter);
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
    loadItems(DataUtil.getRecord(paramDataRecord, (Object)"items"));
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
