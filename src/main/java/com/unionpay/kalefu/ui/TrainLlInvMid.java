/*
 * Shows an invoice's name, address and postcode, taken in that order from the first three values
 * of a bound DataRecord. setItems unwraps an "items" child, and setProperty("items") takes the
 * record directly. Both go to fillInvoice, which also gives the address background a weighted
 * wrap-content layout with a fifth_dp margin on every side.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

import java.util.Vector;

public class TrainLlInvMid extends LinearLayout implements Bindable {
	private LinearLayout.LayoutParams  layoutParams;
    private TextView invName;
    private TextView invAddress;
    private TextView invPostcode;
    private LinearLayout addressBg;

    private LayoutInflater inflater;
    public TrainLlInvMid(Context context, AttributeSet attrs) {
        super(context, attrs);
        String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
        // This result is replaced on the next line by LayoutInflater.from, and only that second
        // inflater is used.
        inflater = (LayoutInflater) context.getSystemService(inflaterService);
         inflater = LayoutInflater.from(context);
         inflater.inflate(R.layout.lltraininvmid, this);
         invName = (TextView)findViewById(R.id.invName);
         invAddress = (TextView)findViewById(R.id.invAddress);
         invPostcode = (TextView)findViewById(R.id.invPostr);
         addressBg = (LinearLayout)findViewById(R.id.lltrainaddressbg);
    }

    @Override
    public final void setItems(DataRecord dr) {
        
        if(dr == null){
            return;
        }
        
        // A null record, or one without an "items" child, leaves the current text.
        DataRecord items = (DataRecord)DataUtil.getRecord(dr, "items");
        
        if (items != null) {
            this.fillInvoice(items);
        }
    }
    
    @Override
    public final boolean setProperty(String propName, Object newProp) {

        boolean bRet = false;
        // Only "items" is handled; any other name returns false, and newProp must then be a
        // DataRecord.
        if(propName.compareTo("items") == 0){
            this.fillInvoice((DataRecord)newProp);
            bRet = true;
        }
        
        return bRet;
    }

    @Override
    public final Object getProperty(String propName) {
        // Exposes no properties and always returns null.
        return null;
    }
    
    private void fillInvoice(DataRecord dr){
        if(dr != null){
            Vector<?> list = DataUtil.getValues(dr);
            // Values are positional and must be CharSequence instances, so a Double fails the
            // cast. Fewer than three values throws.
            invName.setText((CharSequence)list.get(0));
            invAddress.setText((CharSequence)list.get(1));
            invPostcode.setText((CharSequence)list.get(2));
            // Weight 1 gives the address background a share of its parent's spare space. The
            // margin is the fifth_dp dimension cast to int, which drops any fraction of a pixel.
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
            int spaceing = (int) this.getResources().getDimension(R.dimen.fifth_dp);
            layoutParams.setMargins(spaceing, spaceing, spaceing, spaceing);
            addressBg.setLayoutParams(layoutParams);
            
        }
    }
    

}
