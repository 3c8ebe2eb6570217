/*
 * Draws a two-tab header for credit and transfer. The header's image and label colors are switched
 * when the script engine sets properties. Child views and the two tab drawables are looked up
 * lazily on the first setProperty call and cached. Colors are reread from the skin file on every
 * call.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.ui.util.SkinHelper;

import script.engine.core.data.DataRecord;

public class CreditTab extends RelativeLayout 
	implements Bindable {
	private Context context;
	private ImageView tabImage = null;
	private TextView transferText = null;
	private TextView creditText = null;
	private Drawable tab1Drawable;
	private Drawable tab2Drawable;
	
	/**
	 * This flag starts false and is flipped by each "image" call. True means the credit tab was
	 * shown last.
	 */
	private boolean selected = false;
	/**
	 * No children are looked up here, because children declared in XML are added after this
	 * constructor returns.
	 */
	public CreditTab(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		context = ctx;
	}
	
	@Override
	final public void setItems(DataRecord obj0) {
	}
	
	@Override
	final public boolean setProperty(String s, Object obj) {
		
		if (s.equals("image")) {// toggles between the two tabs
			String strResID = (String)obj.toString();
			// The value must name an existing drawable resource; if it does not, the call changes
			// nothing.
			if ( ClientEngine.getInstance().getResourceId(strResID, "drawable") != -1 ) {
				if(tabImage == null){
					tabImage = (ImageView)findViewById(R.id.ivTab);
				}
				if(transferText == null){
					transferText = (TextView)findViewById(R.id.btnTransfer);	
				}
				if(creditText == null){
					creditText = (TextView)findViewById(R.id.btnCredit);
				}
				
				if(tab1Drawable == null){
					tab1Drawable = SkinHelper.loadDrawable("credit/credit_tab1.png", context);
				}
				if(tab2Drawable == null){
					tab2Drawable = SkinHelper.loadDrawable("credit/credit_tab2.png", context);
				}
				// If the skin file has no entry for a color, the fixed defaults are used:
				// "#3B5997" for the selected label and "#C3C0B9" for the gray one.
				String selectedFontColor = SkinHelper.getSkinString("credit/credit_color.txt", "credit_selected_font_color", context);
				String grayFontColor = SkinHelper.getSkinString("credit/credit_color.txt", "credit_gray_font_color", context);
				
				// The tabs alternate. The first call shows tab1 with the credit label highlighted
				// and sets selected to true. The next call shows tab2 with the transfer label
				// highlighted and sets it back to false.
				if(selected){
					if(tab2Drawable != null){
						tabImage.setImageDrawable(tab2Drawable);
					}else{
						tabImage.setImageResource(R.drawable.credit_tab2);
					}
					transferText.setTextColor(Color.parseColor((selectedFontColor==null?"#3B5997":selectedFontColor)));
					creditText.setTextColor(Color.parseColor((grayFontColor==null?"#C3C0B9":grayFontColor)));
					selected = false;
				}else{
					if(tab1Drawable != null){
						tabImage.setImageDrawable(tab1Drawable);
					}else{
						tabImage.setImageResource(R.drawable.credit_tab1);
					}
					creditText.setTextColor(Color.parseColor((selectedFontColor==null?"#3B5997":selectedFontColor)));
					transferText.setTextColor(Color.parseColor((grayFontColor==null?"#C3C0B9":grayFontColor)));
					selected = true;
				}
			}
		}else{// any other property shows the transfer tab as selected
			if(tabImage == null){
				tabImage = (ImageView)findViewById(R.id.ivTab);
			}
			if(transferText == null){
				transferText = (TextView)findViewById(R.id.btnTransfer);	
			}
			if(creditText == null){
				creditText = (TextView)findViewById(R.id.btnCredit);
			}
			
			if(tab1Drawable == null){
				tab1Drawable = SkinHelper.loadDrawable("credit/credit_tab1.png", context);
			}
			if(tab2Drawable == null){
				tab2Drawable = SkinHelper.loadDrawable("credit/credit_tab2.png", context);
			}
			String selectedFontColor = SkinHelper.getSkinString("credit/credit_color.txt", "credit_selected_font_color", context);
			String grayFontColor = SkinHelper.getSkinString("credit/credit_color.txt", "credit_gray_font_color", context);
			
			// Unlike the "image" branch, this branch has no fallback to the bundled resource. When
			// the skin has no tab2 image, the previous image stays.
			if(tab2Drawable != null){
				tabImage.setImageDrawable(tab2Drawable);
			}
			transferText.setTextColor(Color.parseColor((selectedFontColor==null?"#3B5997":selectedFontColor)));
			creditText.setTextColor(Color.parseColor((grayFontColor==null?"#C3C0B9":grayFontColor)));
		}
		
		// The result is false on every path, even when the property was applied.
		return false;
	}
	
	@Override
	final public Object getProperty(String s) {
		return null;
	}
	

}
