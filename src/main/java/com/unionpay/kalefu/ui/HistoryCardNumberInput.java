/*
 * Compound input view for card numbers: an edit field plus a history spinner whose labels feed the
 * chooser dialog opened from the ivJiantou view. The script layer reads and writes it through the
 * Bindable properties "text", "items" and "selectedindex". "items" goes both to the spinner and to
 * a local string array. Picking an entry copies its label into the field and reports its one-based
 * index to the script callback.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;

import java.util.Vector;

public final class HistoryCardNumberInput extends RelativeLayout implements Bindable
{
    /**
     * Shared by all instances; starts at -1, which matches no list position.
     */
    public static int selectedIndex;
    private boolean enabled;
    private String[] items;
    private String text;
    EditText inputField;
    HPHistorySpinner historySpinner;
    
    static {
        HistoryCardNumberInput.selectedIndex = -1;
    }
    
    public HistoryCardNumberInput(final Context context, final ScriptFunction callback, final String code, final Object o) {
        super(context, null);
        this.enabled = false;
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.historycardnumberinput, this);
        this.inputField = (EditText)this.findViewById(R.id.actvInput);
        this.historySpinner = (HPHistorySpinner)this.findViewById(R.id.slCategory);
        // The initial value is shown through its toString; null leaves the field empty.
        if (o != null) {
            this.inputField.setText(o.toString());
        }
        this.historySpinner.setOnTouchListener(new SpinnerTouchListener(this));
        this.findViewById(R.id.ivJiantou).setOnClickListener(new HistoryButtonClickListener(this, context, callback, code));
    }
    
    private void loadItems(final DataRecord dataRecord) {
        // A null record leaves the previous items untouched; each element must be a String, or the
        // cast throws.
        if (dataRecord != null) {
            final Vector<?> vector = DataUtil.toVector(dataRecord);
            final int size = vector.size();
            this.items = new String[size];
            for (int i = 0; i < size; ++i) {
                this.items[i] = (String)vector.get(i);
            }
        }
    }
    
    @Override
    public final Object getProperty(final String s) {
        // Returns the field text only for the "text" key and only when it is non-empty; an empty
        // field or any other key gives null.
        Object o = null;
        if (!TextUtils.isEmpty(s) && s.compareTo("text") == 0) {
            final String string = this.inputField.getText().toString();
            if (!TextUtils.isEmpty(string)) {
                o = string;
            }
        }
        return o;
    }
    
    public final void setHintText(final String hint) {
        this.inputField.setHint(hint);
    }
    
    @Override
    public final void setItems(final DataRecord dataRecord) {
        if (dataRecord != null) {
            this.loadItems(DataUtil.getRecord(dataRecord, (Object)"items"));
        }
    }
    
    @Override
    public final boolean setProperty(final String s, final Object o) {
        // Returns true for "items" and "text"; "selectedindex" is still forwarded to the spinner
        // but reports false, as does any unknown key.
        final boolean b = true;
        boolean b2;
        if (s.compareTo("items") == 0) {
            this.historySpinner.setProperty("items", o);
            this.loadItems((DataRecord)o);
            b2 = b;
        }
        else if (s.compareTo("text") == 0) {
            // A non-String value throws ClassCastException; the value is also kept in text.
            this.inputField.setText(this.text = (String)o);
            b2 = b;
        }
        else {
            if (s.compareTo("selectedindex") == 0) {
                this.historySpinner.setProperty("selectedindex", o);
            }
            b2 = false;
        }
        return b2;
    }
}
