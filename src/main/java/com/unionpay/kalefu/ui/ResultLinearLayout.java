/*
 * Binds a data record into a result list. It reads an amount and two groups of rows, turns each
 * row into a ResultItem with a style name taken from a numeric type code, and hands the whole list
 * and the amount to the ListResult child. Binding arrives through the Bindable interface: setItems
 * with a parent record that holds an items entry, or setProperty with the key items. When the
 * amount is zero, the top area switches to the error background and the second group gets extra
 * swapped rows.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import script.engine.core.data.DataRecord;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ResultLinearLayout extends RelativeLayout implements Bindable {
    private ListResult listResult = null;
    private ImageView imageView = null;
    private RelativeLayout topLayout = null;
    private List<ResultItem> items;

    public ResultLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Child views are looked up on each bind, so llListResult and llResultTop must already be
     * present as descendants.
     */
    private void bindResult(DataRecord record) {
        this.listResult = (ListResult) findViewById(R.id.llListResult);
        this.topLayout = (RelativeLayout) findViewById(R.id.llResultTop);

        if (record != null) {
            Vector<?> vector = DataUtil.getValues(record);
            // The values are read only once the record holds all three of them.
            if (vector != null && vector.size() > 2) {
                // Slot 0 is the amount as a Double; slots 1 and 2 are records whose sub-records
                // are the first and second row groups.
                Double money = (Double) vector.get(0);
                Vector<DataRecord> linHeightOneText = DataUtil
                        .getRecords((DataRecord) vector.get(1));
                Vector<DataRecord> linHeightTwoText = DataUtil
                        .getRecords((DataRecord) vector.get(2));

                Vector<?> items = null;
                Double type;
                String text;
                String dataTypeString;

                int lengthOne = linHeightOneText.size();
                int lengthTwo = linHeightTwoText.size();

                this.items = new ArrayList<ResultItem>();

                for (int i = 0; i < lengthOne; i++) {
                    // Each row is a list of values: slot 0 is the text, slot 1 a second string,
                    // and an optional Double in slot 2 picks the style.
                    items = DataUtil.getValues(linHeightOneText.get(i));

                    text = (String) items.get(0);
                    if (items.size() > 2 && items.get(2) instanceof Double) {
                        type = (Double) items.get(2);

                        // Codes 1 to 4 map to color, textSize, colorAndTextSize and longStr; any
                        // other code becomes special plus its hex value, so 10.0 gives speciala.
                        dataTypeString = (type.doubleValue() == 1.0) ?

                        "color"

                        : ((type.doubleValue() == 2.0) ?

                        "textSize"

                        : ((type.doubleValue() == 3.0) ?

                        "colorAndTextSize"

                        : ((type.doubleValue() == 4.0) ?

                        "longStr"

                        : "special" + Integer.toHexString(type.intValue()))));
                        this.items.add(new ResultItem(this, text, dataTypeString,
                                (String) items.get(1)));
                    } else {
                        // Rows without a Double code get a null style.
                        dataTypeString = null;
                        this.items.add(new ResultItem(this, text, dataTypeString,
                                (String) items.get(1)));
                    }
                }
                // Separator entry placed between the two groups in the list given to ListResult.
                this.items.add(new ResultItem(this, "null", "null", "null"));
                for (int i = 0; i < lengthTwo; i++) {
                    items = DataUtil.getValues(linHeightTwoText.get(i));
                    text = (String) items.get(0);
                    if (items.size() > 2 && items.get(2) instanceof Double) {
                        type = (Double) items.get(2);

                        dataTypeString = (type.doubleValue() == 1.0) ?

                        "color"

                        : ((type.doubleValue() == 2.0) ?

                        "textSize"

                        : ((type.doubleValue() == 3.0) ?

                        "colorAndTextSize"

                        : ((type.doubleValue() == 4.0) ?

                        "longStr"

                        : "special" + Integer.toHexString(type.intValue()))));
                        this.items.add(new ResultItem(this,
                                text, dataTypeString, (String) items.get(1)));
                    } else {
                        dataTypeString = null;
                        this.items.add(new ResultItem(this,
                                text, dataTypeString, (String) items.get(1)));
                    }
                    // Compares the unboxed amount with zero. For 0.0, each second-group row is
                    // followed by a copy with its two strings swapped, and the top layout gets the
                    // error background with its padding cleared.
                    if (money-0d==0) {
                        this.items.add(new ResultItem(this, (String) items.get(1),
                                dataTypeString, text));
                        topLayout.setBackgroundResource(R.drawable.resultbg_error);
                        topLayout.setPadding(0, 0, 0, 0);
                    }
                }

                // this.items is rebuilt from scratch on every bind, so ListResult receives only
                // the rows of this record.
                this.listResult.setData(this.items, money);
            }
        }
    }

    /**
     * Nothing is readable through the binding interface; every key gives null.
     */
    @Override
    public final Object getProperty(String key) {
        return null;
    }

    /**
     * Binding is skipped when there is no parent record or it has no items entry.
     */
    @Override
    public final void setItems(DataRecord dataRecord) {
        if (dataRecord != null) {
            DataRecord items = DataUtil.getRecord(dataRecord, (Object) "items");
            if (items != null) {
                this.bindResult(items);
            }
        }
    }

    /**
     * Only the key items is handled. It returns true even when the value is null, and in that case
     * bindResult leaves everything unchanged.
     */
    @Override
    public final boolean setProperty(String key, Object value) {
        boolean result = false;
        DataRecord dataRecord = null;

        if (key.compareTo("items") == 0) {
            dataRecord = (DataRecord) value;
            this.bindResult(dataRecord);
            result = true;
        }
        return result;
    }

}
