/*
 * A city picker built from the bundled train_list.txt asset. The constructor reads the asset as
 * UTF-8, parses the JSON object between its first "{" and last "}", and creates a City for each
 * entry under each group key. Names go into a sorted list with hot-city names placed in front. A
 * search field and a StickyIndexLayout fed with that list are then added. Any failure while
 * loading is printed and leaves the view partly built.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brimenex.kafubao.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListTrainCitys extends LinearLayout
{
  StickyIndexLayout cityList;
  ArrayList<String> cityNames = null;
  List<City> cities = null;
  ArrayList<String> hotCityNames = null;

  public ListTrainCitys(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    try
    {
      String str1 = readStream(getResources().getAssets().open("train_list.txt"));
      this.cities = new ArrayList();
      this.cityNames = new ArrayList();
      this.hotCityNames = new ArrayList();
      // Drops any text outside the outermost braces, such as a label before the JSON object.
      String str2 = str1.substring(str1.indexOf("{"), 1 + str1.lastIndexOf("}"));
      JSONObject localJSONObject1 = new JSONObject(str2);
      Iterator localIterator1 = localJSONObject1.keys();
      while (localIterator1.hasNext())
      {
        String str3 = localIterator1.next().toString();
        JSONArray localJSONArray = localJSONObject1.getJSONArray(str3);
        for (int j = 0; j < localJSONArray.length(); j++)
        {
          JSONObject localJSONObject2 = localJSONArray.getJSONObject(j);
          City localCity = new City(this, (byte)0);
          localCity.setCode(localJSONObject2.getString("CODE"));
          localCity.setName(localJSONObject2.getString("NAME"));
          localCity.setGroup(str3);
          // Names are prefixed with their group key; hot cities are kept apart and listed first
          if (str3.startsWith("热门"))
            this.hotCityNames.add("热" + localJSONObject2.getString("NAME"));
          else
            this.cityNames.add(str3 + localJSONObject2.getString("NAME"));
          this.cities.add(localCity);
        }
      }
      setOrientation(1);
      // Only the regular names are sorted, with CityComparator; the hot names are then inserted at
      // index 0 in their file order.
      Collections.sort(this.cityNames, new CityComparator(this));
      this.cityNames.addAll(0, this.hotCityNames);
      paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      LayoutInflater.from(paramContext).inflate(R.layout.traincityedit, this);
      ((EditText)findViewById(R.id.etTrainCity)).addTextChangedListener(new CityTextWatcher(this));
      this.cityList = new StickyIndexLayout(paramContext, this);
      addView(this.cityList, new LinearLayout.LayoutParams(-1, -1));
      this.cityList.setLetters(this.cityNames);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private static String readStream(InputStream paramInputStream)
  {
    String str;
    try
    {
      // The asset is read in one call sized by available(), so the whole asset must be reported as
      // available at once.
      byte[] arrayOfByte = new byte[paramInputStream.available()];
      paramInputStream.read(arrayOfByte);
      str = EncodingUtils.getString(arrayOfByte, "UTF-8");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      str = null;
    }
    return str;
  }
}
