/*
 * A contact entry with name and phone fields and a contacts icon. Taps on the icon go to
 * ContactPickListener, and each new instance is passed to MainMenu.setTrainContacts. setName and
 * setPhone fill one field and move its cursor to the end.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;

public class TrainContacts extends LinearLayout {
    private EditText nameView;
    private EditText phoneView;
    private ImageView contactsView;
    public TrainContacts(Context context, AttributeSet attrs) {
        super(context, attrs);
        String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
        context.getSystemService(inflaterService);
        LayoutInflater.from(context).inflate(R.layout.traincontacts, this);
        nameView = (EditText) findViewById(R.id.tfAttnName);
        phoneView = (EditText) findViewById(R.id.tfAttnPhone);
        contactsView = (ImageView) findViewById(R.id.ivContacts);
        contactsView.setOnClickListener(new ContactPickListener(this));
        MainMenu.setTrainContacts(this);
    }
    
    public final void setName(String name){
        // An empty string is ignored and leaves the field as it was, while a null name throws on
        // length().
        if(name.length() > 0 && !name.equals("")){
            nameView.setText(name);
            // Places the cursor after the last character; for example, index 5 for "abcde".
            nameView.setSelection(name.length());
        }
    }
    public final void setPhone(String phone){
        // Same rules as setName: empty input is ignored and null throws.
        if(phone.length() > 0 && !phone.equals("")){
            phoneView.setText(phone);
            phoneView.setSelection(phone.length());
        }
    }
    
}
