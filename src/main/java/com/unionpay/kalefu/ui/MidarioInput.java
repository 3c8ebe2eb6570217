/*
 * Builds a text field with a contact-picker button from a layout. The hint attribute decides
 * whether the button shows, and a styled attribute sets the maximum length, defaulting to 50.
 * Suggestions arrive as a `DataRecord` through `setItems` or `setProperty("items")`, and
 * `getProperty("text")` reads the entry. `setPhoneNumber` fills the field from a picked contact,
 * keeping the last 11 characters. Each instance hands itself to `MainMenu` when constructed.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;

import script.engine.core.data.DataRecord;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.brimenex.kafubao.StyleableIds;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.util.Vector;

public class MidarioInput extends RelativeLayout implements Bindable {
    /**
     * `hideSoftInput` reaches this field directly to get the window token.
     */
    AutoCompleteTextView input;
    private Button contactButton;
    private String contactLabel;
    private String phoneNumber;
    /**
     * Set by the "text" property, or by `setPhoneNumber` as number plus label; the field itself
     * shows only the number.
     */
    private String displayText;
    private String[] dropdownItems;
    Context context;

    public MidarioInput(final Context context) {
        this(context, null);
    }

    public MidarioInput(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MidarioInput(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.handpayinput, this);
        input = (AutoCompleteTextView) findViewById(R.id.actvInput);
        contactButton = (Button) findViewById(R.id.ivContact);
        
        // The tag comes from the layout attributes. A tag of "phone_book.png" selects the built-in
        // phone_book background.
        String tag = (String) this.getTag();
		if("phone_book.png".equals(tag)){
			contactButton.setBackgroundResource(R.drawable.phone_book);
		}
		
		// The button's tag names a skin image. The button is first sized to the book drawable's
		// bitmap, so the skin image takes that size. If the skin cannot be loaded, the current
		// background stays.
		Object ivTag = contactButton.getTag();
		if(ivTag != null){
			String imageName = (String) ivTag;
			
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book);
			if(mBitmap!=null){
				contactButton.getLayoutParams().width = mBitmap.getWidth();
				contactButton.getLayoutParams().height = mBitmap.getHeight();
				Drawable drawable = SkinHelper.loadDrawable(imageName, context);
				if(drawable != null) {
					contactButton.setBackgroundDrawable(drawable);
				}
			}
		}
        
        
        // 通过hint属性设置hint文字，以适应主题的更换，在不同的主题下显示不同颜色的hint文字
        String hint = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
        if (hint != null) {
            try {

                if (hint.startsWith("@")) {
                    int resId = Integer.parseInt(hint.substring(1));
                    input.setHint(resId);

                    // The contact button is made visible only for these two hint resources;
                    // otherwise its visibility stays as in the layout.
                    if (resId == R.string.phone_hint || resId == R.string.zfbcz_hint) {
                    	contactButton.setVisibility(View.VISIBLE);
                    } 
                	
                } else {
                	if(hint.equals(getResources().getString(R.string.phone_hint))) {
                		contactButton.setVisibility(View.VISIBLE);
                	}
                    input.setHint(hint);
                    
                    // For literal hints, the right padding reserves the camera icon's width plus 6
                    // px.
                    Drawable iconDrawable  = getResources().getDrawable(R.drawable.camera);
                    input.setPadding(
	                		   (int)getResources().getDimension(R.dimen.ten_dp), 
	                		   0, 
	                		   6 + iconDrawable.getIntrinsicWidth(), 
	                		   0);
                }
            } catch (Exception e) {
                SkinHelper.printIfDebug(e); // 此处输出异常信息
            }
        }


        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ATTRS, defStyle, 0);
    
        // Index 1 of `StyleableIds.ATTRS` is the maximum length.
        int length = typedArray.getInt(1, 50);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        
        input.setOnFocusChangeListener(new InputFocusListener(this));

        contactButton.setOnClickListener(new ContactPickClickListener(this));

        MainMenu.setMidarioInput(this);
    }

    /**
     * Any failure while hiding the keyboard is ignored.
     */
    static void hideSoftInput(MidarioInput midarioInput) {
        try {
            ((InputMethodManager) midarioInput.context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(midarioInput.input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // 隐藏软键盘失败时忽略
        }
    }

    /**
     * A null record keeps the current adapter. Otherwise every entry is cast to String. More than
     * three entries cap the dropdown at 28% of screen height, so 1920 gives 537 px.
     */
    private void setSuggestions(DataRecord items) {
        if (items != null) {
            Vector<?> vector = DataUtil.toVector(items);
            int size = vector.size();
            dropdownItems = new String[size];
            for (int i = 0; i < size; i++) {
                dropdownItems[i] = (String) vector.get(i);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.phonedropdown, dropdownItems);
            input.setAdapter(adapter);
            if (size > 3) {
                input.setDropDownHeight((int) (MainMenu.screenHeight * 0.28));
            }
            
            
        }
    }


    @Override
    public final Object getProperty(String arg0) {
        // Empty text is reported as null, the same as any unknown key.
        if (!TextUtils.isEmpty(arg0) && arg0.compareTo("text") == 0) {
        	String tmp = input.getText().toString();
        	if(!TextUtils.isEmpty(tmp)) {
        		return tmp;
        	}
        }
        return null;
    } 

    @Override
    public final void setItems(DataRecord arg0) {
        if (arg0 != null) {
            // The suggestions must sit under the "items" field.
            DataRecord items = (DataRecord) DataUtil.getField(arg0, "items");
            setSuggestions(items);
        }
    }

    @Override
    public final boolean setProperty(String arg0, Object arg1) {
        // Unknown keys return false; "items" and "text" return true.
        if (arg0.compareTo("items") == 0) {
            setSuggestions((DataRecord) arg1);
            return true;
        }
        else if (arg0.compareTo("text") == 0) {
            displayText = (String) arg1;
            input.setText(displayText);
        } else {
            return false;
        }
        return true;
    }
    
    public final void setPhoneNumber(String phoneNumber, String contactLabel) {
		this.phoneNumber = phoneNumber;
		// Only the last 11 characters are kept, so a 14-character number loses its first 3. The
		// cursor is then moved to the end.
		if(phoneNumber.length() > 11) {
			this.phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
		}
		this.contactLabel = contactLabel;
		this.displayText = this.phoneNumber + " " + contactLabel;
		this.input.setText(this.phoneNumber);
		input.setSelection(input.length());
	}
}
