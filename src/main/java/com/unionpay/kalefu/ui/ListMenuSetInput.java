/*
 * A list whose rows are plain strings taken from a script record. Values at keys 1 to size() are
 * copied into menuItems, and each load sets a new MenuSetInputAdapter that holds a reference to
 * this view. Data arrives through setItems, via its "items" sub-record, or through
 * setProperty("items"), and row clicks go to a StyleItemClickListener.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;

import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.List;

public class ListMenuSetInput extends ListView
  implements Bindable
{
  LayoutInflater inflater;
  /**
   * Null until the first non-null load; each later load replaces the list rather than clearing it.
   */
  List<String> menuItems = null;

  public ListMenuSetInput(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.inflater = LayoutInflater.from(paramContext);
    setOnItemClickListener(new StyleItemClickListener(this));
  }

  private void loadItems(DataRecord paramDataRecord)
  {
    if (paramDataRecord == null)
      return;
    // A record of size 0 still sets a new adapter, over an empty list.
    this.menuItems = new ArrayList();
    // Record entries are 1-based
    for (int j = 1; j <= paramDataRecord.size(); j++)
    {
      String str = (String)paramDataRecord.get(j);
      this.menuItems.add(str);
    }
    setAdapter(new MenuSetInputAdapter(this, (byte)0));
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
