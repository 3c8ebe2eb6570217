/*
 * Shows a payment confirmation panel bound to script data, either as a list of detail rows or as
 * an error code and message. The script engine pushes data through setItems (an "items" field) or
 * setProperty("items"), and both feed fillDetails. fillDetails reads a leading numeric status,
 * then splits the rest into two groups of key/value rows plus an optional title. These become
 * SecretTriple entries for a DetailsAdapter. Changing this view's visibility also resizes the
 * ClientEngine drawer's content.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.ui.ChineseTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import script.engine.core.data.DataRecord;
import com.unionpay.kalefu.data.SecretTriple;

/**
 * The child views are found once in the constructor and reused on every data refresh. itemCount
 * records how many detail rows the last successful fill produced.
 */
public class ConfirmView extends LinearLayout implements Bindable {

	private Context context;
	private LinearLayout innerLayout;
	private ListDetails detailList;
	private TextView titleView;
	private TextView errCodeView;
	private ChineseTextView errMsgView;
	private LinearLayout errLayout;
	private LinearLayout detailLayout;
	private Button payButton;
	private LiearlayoutFixBackground billMsgView;
	private int itemCount = 0;
	
	
	public ConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		 
		 // The layout is inflated without a parent and then added with addView. Its root therefore
		 // gets default layout params instead of those declared in the XML.
		 RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.confirm,  null);
		 
		 Button btn = (Button)root.findViewById(R.id.inner_btn);
		 
		 innerLayout = (LinearLayout)root.findViewById(R.id.inner_layout);
		 
		 payButton = (Button)root.findViewById(R.id.btnPay);
		 
		 detailList = (ListDetails)root.findViewById(R.id.listDetail);
		 errCodeView = (TextView)root.findViewById(R.id.errCode);
		 errMsgView = (ChineseTextView)root.findViewById(R.id.errMsg);
		 errLayout = (LinearLayout)root.findViewById(R.id.errView);
		 detailLayout = (LinearLayout)root.findViewById(R.id.detailView);
		 billMsgView=(LiearlayoutFixBackground)root.findViewById(R.id.billMsg);
		 titleView = (TextView)root.findViewById(R.id.title_first_confirm);
		 
		 btn.setOnClickListener(new ConfirmDismissListener(this));
		 addView(root);
		 
		 // The android:tag attribute selects a variant: the value "noBtn" hides the pay button.
		 // Any other value, or none, keeps it.
		 String layoutType = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
		 if(layoutType != null && layoutType.equals("noBtn")){
			 payButton.setVisibility(View.GONE);
		 }
	}
	
	@Override
	final public void setItems(DataRecord obj0) {
		if (obj0 != null) {
			DataRecord items = DataUtil.getField(obj0,
					(Object) "items");
			if (items != null) {
				fillDetails(items);
			}
		}
	}
	
	@Override
	final public boolean setProperty(String s, Object obj) {
		boolean flag = false;
		if (s.compareTo("items") == 0) {
			DataRecord record = (DataRecord) obj;
			fillDetails(record);
			flag = true;
		} 
		return flag;
	}
	
	@Override
	final public Object getProperty(String s) {
		return null;
	}

	/**
	 * The expected vector is [status?, group1, group2, titleRecord?]. The status defaults to 1.0
	 * when the first element is not a Double, so every later index shifts down by one.
	 */
	private void fillDetails(DataRecord details) {
		if(details != null){
			Vector<?> record = DataUtil.toVector(details);
			Double errorCode = 1.0;
			int index = 0;
			if (record.get(0) instanceof Double) {
				errorCode = (Double) record.get(0);
				index++;
			}
	
			
			// A positive status means success and shows the detail rows. Zero or a negative status
			// switches to the error branch.
			if (errorCode > 0) {
				Vector<DataRecord> d1 = DataUtil.toRecordVector((DataRecord) record.get(index++));  
				Vector<DataRecord> d2 = DataUtil.toRecordVector((DataRecord) record.get(index++));
				DataRecord d3 = null;
				
				// The title record is optional. If it is missing, or its first element is not a
				// String, the exception is printed, titleString stays empty, and the existing
				// title is kept.
				try{
					d3 = (DataRecord) record.get(index++);	
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String titleString = "";
				try{
					
					titleString =(String) DataUtil.toVector(d3).get(0);
					
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				if(titleString.length()>0){
					titleView.setText(titleString);
				}
				
				itemCount = d1.size() + d2.size();
				if ( record != null && !record.isEmpty()) {
					int size = d1.size();
					List<SecretTriple> list = new ArrayList<SecretTriple>();
					
					// A row with one element shows only its key. For a longer row, a DataRecord
					// value becomes a spinner and relabels the pay button. Otherwise a Double
					// style code chooses the style: 1 to 4 map to named styles, and other codes
					// become "special" plus hex (10.0 gives "speciala"). An empty key sets
					// "special" unless a later rule overrides it.
					for (int i = 0; i < size; i++) {
						DataRecord r1 = d1.get(i);
						Vector<?> kv = DataUtil.toVector(r1);
						
						String sKey = (String) kv.get(0);
						String sStyle = null;
						Object sLabel = "";
						if (kv.size() > 1) {
							if (sKey.equals("")) {
								sStyle = "special";
							}
							if(kv.get(1) instanceof DataRecord){
								sStyle = "spinner";
								sLabel = kv.get(1);
								payButton.setText("确认支付");
							}else if (kv.size() > 2 && kv.get(2) instanceof Double) {
								Double d0 = (Double) kv.get(2);
								if(d0 == 1.0){
									sStyle = "color";
									sLabel = (String) kv.get(1);
								}else if(d0 == 2.0){
									sStyle = "textSize";
									sLabel = (String) kv.get(1);
								}else if(d0 == 3.0){
									sStyle = "colorAndTextSize";
									sLabel = (String) kv.get(1);
								}else if(d0 == 4.0){
									sStyle = "longStr";
									sLabel = (String) kv.get(1);
								}else{
									sStyle = "special" + Integer.toHexString(d0.intValue());
									sLabel = (String) kv.get(1);
								}
							}else{
								sLabel = (String) kv.get(1);					
							}

						}
						list.add(new SecretTriple(sKey, sStyle, sLabel));
					} 
					
					// separator entry between the two groups
					list.add(new SecretTriple("null", "null", "null"));
				
					// Rows in the second group are read at index 1 without a size check. An empty
					// key gets no "special" style here.
					int size2 = d2.size();
					for (int i = 0; i < size2; i++) {
						DataRecord r2 = d2.get(i);
						Vector<?> kv = DataUtil.toVector(r2);
						String sKey = (String) kv.get(0);
						String sStyle = null;
						Object sLabel = "";
							if(kv.get(1) instanceof DataRecord){
								sStyle = "spinner";
								sLabel = kv.get(1);
								payButton.setText("确认支付");
							}else if (kv.size() > 2 && kv.get(2) instanceof Double) {
								Double d0 = (Double) kv.get(2);
								if(d0 == 1.0){
									sStyle = "color";
									sLabel = (String) kv.get(1);
								}else if(d0 == 2.0){
									sStyle = "textSize";
									sLabel = (String) kv.get(1);
								}else if(d0 == 3.0){
									sStyle = "colorAndTextSize";
									sLabel = (String) kv.get(1);
								}else if(d0 == 4.0){
									sStyle = "longStr";
									sLabel = (String) kv.get(1);
								}else{
									sStyle = "special" + Integer.toHexString(d0.intValue());
									sLabel = (String) kv.get(1);
								}
							}else{
								sLabel = (String) kv.get(1);					
							}
	
						list.add(new SecretTriple(sKey, sStyle, sLabel));
					}
					 
					
					// The list's width is pinned to the intrinsic width of the box_top drawable,
					// so the rows line up with that frame image.
					int width = context.getResources().getDrawable(R.drawable.box_top).getIntrinsicWidth();
				    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
				    detailList.setLayoutParams(lp);
				    
					DetailsAdapter adapter_listView = new DetailsAdapter(detailList, context,list);
					
					detailList.setAdapter(adapter_listView);
						
				}
				detailLayout.setVisibility(View.VISIBLE); 
			} else {
				// In the error path the payload is a record whose first element is itself a
				// record. That inner record holds the error code at index 0 and the message at
				// index 1, both as Strings.
				billMsgView.setVisibility(View.GONE);
				DataRecord innerRecord = (DataRecord)record.get(index++);
				Vector<?> erroeRecord = DataUtil.toVector(innerRecord);
				erroeRecord = DataUtil.toVector((DataRecord)erroeRecord.get(0));
				String errCode = (String)erroeRecord.get(0);
				String errMsg = (String)erroeRecord.get(1);
				 
				errCodeView.setText("错误提示："+"["+errCode+"]");
				errMsgView.setText(errMsg);
						
				errLayout.setVisibility(View.VISIBLE);
			}
		}

	}
	
	@Override
	public void setVisibility(int visibility) {
		if(visibility == View.VISIBLE){
			ClientEngine.getInstance().drawer
					.getContent().getLayoutParams().height = 0;
			 	ClientEngine.getInstance().drawer.invalidate();
		}else{
			ClientEngine.getInstance().drawer
					.getContent().getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			 	ClientEngine.getInstance().drawer.invalidate();	
		}
		super.setVisibility(visibility);
	}
}
