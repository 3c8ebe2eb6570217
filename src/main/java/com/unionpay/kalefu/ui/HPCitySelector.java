/*
 * Region picker: tapping the text field opens a dialog with three wheels for province, city and
 * district, reusing a date-time layout whose hour and minute wheels are hidden.
 * setProperty("items") turns a nested DataRecord tree into a province array plus name-keyed city
 * and district maps. It then fills the wheels and the text with the first entry at each level. The
 * province and city wheels report changes to listeners built with this view, and the dialog's
 * confirm and cancel buttons get their own listeners. getProperty reads back either the shown text
 * or the three wheel positions.
 */
package com.unionpay.kalefu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.datapicker.ArrayWheelAdapter;
import com.unionpay.kalefu.datapicker.WheelView;
import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;

import java.util.HashMap;
import java.util.Vector;

public class HPCitySelector extends LinearLayout
  implements Bindable
{
  /**
   * The three weights divide the dialog width between the wheels; all equal at 11, they give a
   * third each.
   */
  private int yearWeight = 11;

  private int monthWeight = 11;

  private int spareWeight = 11;
  String[] provinces = null;
  /**
   * cityMap is keyed by province name and districtMap by city name. Two provinces with a
   * same-named city therefore share one district entry, and the later one overwrites the earlier.
   */
  HashMap<String, String[]> cityMap = null;
  HashMap<String, String[]> districtMap = null;
  WheelView yearWheel = null;
  WheelView monthWheel = null;
  WheelView dayWheel = null;
  TextView timeText;
  Dialog dialog;
  String selectedText;
  private int textSize;
  private LayoutInflater inflater;

  public HPCitySelector(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.inflater = ((LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

    this.inflater = LayoutInflater.from(paramContext);
    this.inflater.inflate(R.layout.ufeetime, this);
    this.timeText = ((TextView)findViewById(R.id.queryTime));
    this.timeText.setOnClickListener(new CitySelectorUpdateListener(this));
    // Wheel widths split 80% of the screen width by weight. With a divisor of 33, each wheel on a
    // 1080px screen gets 864 * 11 / 33 = 288px.
    int i = (int)(getResources().getDisplayMetrics().widthPixels * 0.8D);
    int j = this.monthWeight + (this.yearWeight + 0 + this.monthWeight);
    View localView = this.inflater.inflate(R.layout.time_layout, null);
    this.yearWheel = ((WheelView)localView.findViewById(R.id.year));
    this.yearWheel.setInterpolator(new AccelerateInterpolator());
    this.yearWheel.setCyclic(false);
    this.yearWheel.getLayoutParams().width = (i * this.yearWeight / j);
    this.monthWheel = ((WheelView)localView.findViewById(R.id.month));
    this.monthWheel.setInterpolator(new AccelerateInterpolator());
    this.monthWheel.setCyclic(false);
    this.monthWheel.getLayoutParams().width = (i * this.monthWeight / j);
    this.dayWheel = ((WheelView)localView.findViewById(R.id.day));
    this.dayWheel.setInterpolator(new AccelerateInterpolator());
    this.dayWheel.setCyclic(false);
    this.dayWheel.getLayoutParams().width = (i * this.monthWeight / j);
    CityProvinceChangeListener localCityProvinceChangeListener = new CityProvinceChangeListener(this);
    CityChangeListener localCityChangeListener = new CityChangeListener(this);
    this.yearWheel.addChangingListener(localCityProvinceChangeListener);
    this.monthWheel.addChangingListener(localCityChangeListener);
    localView.findViewById(R.id.hour).setVisibility(View.GONE);
    localView.findViewById(R.id.mins).setVisibility(View.GONE);
    // 16sp is converted to pixels once and copied into each wheel.
    this.textSize = ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0F, getResources().getDisplayMetrics()));
    this.dayWheel.textSize = this.textSize;
    this.monthWheel.textSize = this.textSize;
    this.yearWheel.textSize = this.textSize;
    Button localButton1 = (Button)localView.findViewById(R.id.btn_datetime_sure);
    Button localButton2 = (Button)localView.findViewById(R.id.btn_datetime_cancel);
    localButton1.setOnClickListener(new CitySelectorConfirmListener(this));
    localButton2.setOnClickListener(new CitySelectorCancelListener(this));
    TextView localTextView = new TextView(paramContext);
    localTextView.setText("请选择地区");
    localTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext).setCustomTitle(localTextView).setView(localView);
    // The dialog is built once here and reused by showDialog.
    this.dialog = localBuilder.create();
  }

  private void loadCities(DataRecord paramDataRecord, String paramString)
  {
    try
    {
      // DataRecord indices start at 1. A province record holds its name at 1 and its city list at
      // 2, and each city holds its name at 1 and its district list at 2.
      DataRecord localDataRecord1 = (DataRecord)paramDataRecord.get(2);
      if ((localDataRecord1 == null) || (localDataRecord1.size() <= 0))
        return;
      String[] arrayOfString1 = new String[localDataRecord1.size()];
      for (int i = 1; i <= localDataRecord1.size(); ++i)
      {
        Object localObject1 = localDataRecord1.get(i);
        // Entries that are not DataRecordImpl leave a null slot in the city array.
        if (!(localObject1 instanceof DataRecordImpl))
          continue;
        arrayOfString1[(i - 1)] = ((String)((DataRecord)localObject1).get(1));
        Object localObject2 = ((DataRecord)localObject1).get(2);
        if ((localObject2 == null) || (!(localObject2 instanceof DataRecordImpl)))
        {
          continue;
        }
        DataRecord localDataRecord2 = (DataRecord)localObject2;
        String str2 = arrayOfString1[(i - 1)];
        // A failure while reading one city's districts is logged and skips only that city. A
        // failure elsewhere ends the whole province at the outer catch.
        try
        {
          if ((localDataRecord2 != null) && (localDataRecord2.size() > 0))
          {
            String[] arrayOfString3 = new String[localDataRecord2.size()];
            for (int l = 1; l <= localDataRecord2.size(); ++l)
            {
              arrayOfString3[(l - 1)] = ((String)((DataRecord)localDataRecord2.get(l)).get(1));
            }
            // Lists are stored only when their first entry is non-null, so a province whose first
            // city was skipped gets no city list.
            if ((arrayOfString3.length > 0) && (arrayOfString3[0] != null))
            {
              this.districtMap.put(str2, arrayOfString3);
            }
          }
        } catch (Exception localException2) {
          localException2.printStackTrace();
        }
      }
      if ((arrayOfString1.length > 0) && (arrayOfString1[0] != null))
      {
        this.cityMap.put(paramString, arrayOfString1);
      }
    }
    catch (Exception localException1) {
      localException1.printStackTrace();
    }
  }

  static void showDialog(HPCitySelector selector)
  {
    selector.dialog.show();
  }

  @Override
  public final Object getProperty(String key)
  {
    Object localObject;
    if (key.equals("selectedindex"))
    {
      // A blank or missing selection gives null. Otherwise it gives a record of the three wheel
      // positions, 1-based as Doubles: positions 0, 2, 1 become 1.0, 3.0, 2.0.
      if ((this.selectedText != null) && (this.selectedText
        .trim()
        .length() != 0))
      {
        DataRecordImpl localh = new DataRecordImpl((byte) 0);
        localObject = localh;
        localh.set(1, new Double(this.yearWheel.getCurrentItem() + 1));
        localh.set(2, new Double(this.monthWheel.getCurrentItem() + 1));
        localh.set(3, new Double(this.dayWheel.getCurrentItem() + 1));
      } else {
        localObject = null;
      }
    }
    else
    {
      // Any other key returns the text shown in the field.
      localObject = this.timeText.getText().toString();
    }
    return localObject;
  }

  @Override
  public final void setItems(DataRecord paramDataRecord)
  {
  }

  @Override
  public final boolean setProperty(String key, Object value)
  {
    if (key.equals("items"))
    {
      DataRecord paramObject = (DataRecord)value;
      if (paramObject != null)
      {
        Vector<DataRecord> localVector = DataUtil.toVector(paramObject);
        if ((localVector != null) && (!(localVector.isEmpty())))
        {
          // The three structures are replaced only for a non-empty list; an empty one keeps the
          // previous data.
          this.provinces = new String[localVector.size()];
          this.cityMap = new HashMap();
          this.districtMap = new HashMap();
          for (int i = 0; i < localVector.size(); ++i)
          {
            DataRecord localDataRecord = localVector.get(i);
            String str = (String)localDataRecord.get(1);
            this.provinces[i] = str;
            loadCities(localDataRecord, str);
          }
        }
        // Any exception here, such as the first province having no city list, is swallowed and
        // leaves the text and wheels as they were.
        try
        {
          String str = this.provinces[0];
          String[] arrayOfString1 = (String[])this.cityMap.get(str);
          String[] arrayOfString2 = (String[])this.districtMap.get(arrayOfString1[0]);
          // The text joins the first province, its first city and that city's first district (or
          // nothing) with two spaces each, as in "A  B  C".
          this.selectedText = (str + "  " + arrayOfString1[0] + "  " + (
            (arrayOfString2 == null) ? "" : 
            arrayOfString2[0]));
          this.timeText.setText(this.selectedText);
          this.yearWheel.setAdapter(new ArrayWheelAdapter(this.provinces, (byte) 0));
          this.monthWheel.setAdapter(new ArrayWheelAdapter((String[])this.cityMap.get(this.provinces[0]), (byte) 0));
          // Without a district list, the third wheel gets an empty adapter.
          arrayOfString2 = (String[])this.districtMap.get(((String[])this.cityMap.get(this.provinces[0]))[0]);
          if (arrayOfString2 != null)
          {
            this.dayWheel.setAdapter(new ArrayWheelAdapter(arrayOfString2, (byte) 0));
            this.dayWheel.setCurrentItem(0);
          } else {
            this.dayWheel.setAdapter(new ArrayWheelAdapter(new String[0], (byte) 0));
          }
        }
        catch (Exception localException)
        {
        }
      }
    }
    // Always returns false, even after loading items.
    return false;
  }
}
