/*
 * Shows a transaction confirmation built from a DataRecord, as either a list of detail rows or an
 * error code and message. The record arrives through setItems, which unwraps an "items" child, or
 * through setProperty("items"), and both paths go to fillDetails. fillDetails turns the rows into
 * SecretTriple entries for a DetailsAdapter on the ListDetails view. While this view is visible,
 * the engine drawer's bar view is collapsed to zero height, and it is restored to wrap-content
 * otherwise. An XML tag of "noBtn" hides the pay button.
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
import com.unionpay.kalefu.data.SecretTriple;
import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.Vector;

public class TradingRecordConfirmView extends LinearLayout implements Bindable {

    private Context context;
    private Button innerButton;
    private LinearLayout innerLayout;
    private ListDetails detailList;
    private LiearlayoutFixBackground billMsgView;
    private Button payButton;

    private TextView errorCode;
    private ChineseTextView errorMsg;
    private LinearLayout errorView;
    private RelativeLayout detailView;
    /**
     * Total count of left and right rows from the last successful fill; the error branch does not
     * reset it.
     */
    private int itemCount = 0;

    public TradingRecordConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added as the only child, so the layout_ attributes on
        // the XML root are not applied.
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.tradingrecordconfirm, null);

        innerButton = (Button) layout.findViewById(R.id.inner_btn);
        innerLayout = (LinearLayout) layout.findViewById(R.id.inner_layout);
        payButton = (Button) layout.findViewById(R.id.btnPay);
        detailList = (ListDetails) layout.findViewById(R.id.listDetail);
        errorCode = (TextView) layout.findViewById(R.id.errCode);
        errorMsg = (ChineseTextView) layout.findViewById(R.id.errMsg);
        errorView = (LinearLayout) layout.findViewById(R.id.errView);
        detailView = (RelativeLayout) layout.findViewById(R.id.detailView);
        billMsgView = (LiearlayoutFixBackground) layout.findViewById(R.id.billMsg);
        this.addView(layout);
        
        // Reads the raw android:tag attribute. Only the exact string "noBtn" hides the pay button.
        String noBtn = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
        if(noBtn != null && noBtn.equals("noBtn")){
            payButton.setVisibility(View.GONE);
        }
        
        // Taps on the inner button go to TradingRecordConfirmHideListener, which is given this
        // view.
        OnClickListener clickListener = new TradingRecordConfirmHideListener(this);
        innerButton.setOnClickListener(clickListener);
    }

    @Override
    public void setVisibility(int visibility) {

        // VISIBLE collapses the drawer's bar view to height 0. Any other value, INVISIBLE
        // included, gives the bar WRAP_CONTENT again.
        if (visibility == View.VISIBLE) {
            ClientEngine.getInstance().drawer.getBarView().getLayoutParams().height = 0;
            ClientEngine.getInstance().drawer.invalidate();
        } else {
            ClientEngine.getInstance().drawer.getBarView().getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            ClientEngine.getInstance().drawer.invalidate();
        }

        super.setVisibility(visibility);
    }

    @Override
    public final void setItems(DataRecord dr) {

        // A null record, or one without an "items" child, is ignored and the current content
        // stays.
        if (dr == null) {
            return;
        }

        DataRecord items = (DataRecord)DataUtil.getRecord(dr, "items");
        if (items == null) {
            return;
        }

        this.fillDetails(items);
    }

    @Override
    public final boolean setProperty(String propName, Object newProp) {
        boolean bRet = false;
        // Only "items" is handled, and it returns true. The value must be a DataRecord, and
        // propName must not be null.
        if (propName.compareTo("items") == 0) {
            fillDetails((DataRecord)newProp);
            bRet = true;
        }
        return bRet;
    }

    @Override
    public final Object getProperty(String propName) {
        // Exposes no properties and always returns null.
        return null;
    }

    private void fillDetails(DataRecord dr) {

        if (dr != null) {

            // The values are read by position. If the first value is a Double, it is a success
            // flag, and the left rows, right rows and optional record sit at indexes 1, 2 and 3.
            // Otherwise success is assumed and they sit at 0, 1 and 2.
            Vector list = DataUtil.getValues(dr);

            Object isSuccessO = list.get(0);
            int listA = 0;
            int listB = 1;
            int mobileID = 2;
            double isSuccess = 1;
            if (isSuccessO instanceof Double) {
                isSuccess = (Double)isSuccessO;
                listA = 1;
                listB = 2;
                mobileID = 3;
            }

            // Example: a flag of 0.0 takes the error branch, while 1.0 or no flag at all draws the
            // details.
            if (isSuccess > 0) {

                Vector<DataRecord> listALeft = DataUtil.getRecords((DataRecord)list.get(listA));
                Vector<DataRecord> listBRight = DataUtil.getRecords((DataRecord)list.get(listB));
                DataRecord optionalDR = null;
                Vector detail = null;
                ArrayList<SecretTriple> tripleList;
                Object tmpTripleObj;
                int tmpCount;
                Double detailType;
                String detailColor;

                // The optional record may be missing or of another type; the exception is caught
                // and the record becomes null.
                try {
                    optionalDR = (DataRecord)list.get(mobileID);
                } catch (Exception e) {
                    e.printStackTrace();
                    optionalDR = null;
                }
                // Only probes the optional record's first value. The result is discarded, and any
                // exception, including one from a null record, is caught and printed.
                try {
                    DataUtil.getValues(optionalDR).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //页面绘制数目
                itemCount = listALeft.size() + listBRight.size();

                if (list != null && !list.isEmpty()) {

                    tmpCount = listALeft.size();
                    tripleList = new ArrayList<SecretTriple>();
                    // Each left row's values are [text, value, optional type code]. A row with
                    // only one value gets an empty value and no style.
                    for (int i = 0; i < tmpCount; i++ ) {
                        tmpTripleObj = listALeft.get(i);
                        detail = DataUtil.getValues((DataRecord)tmpTripleObj);
                        detailColor = (String)detail.get(0);
                        String detailSize = null;
                        if (detail.size() > 1) {
                            // An empty first value marks the row "special", but a spinner value or
                            // a Double type code below replaces that style. Example: ["", "abc"]
                            // stays special, while ["", "abc", 2.0] becomes textSize.
                            if (detailColor.equals("")) {
                                detailSize = "special"; 
                            }
                            // A nested DataRecord as the second value makes a spinner row, which
                            // carries the record itself as its value. It also relabels the pay
                            // button to confirm payment.
                            if (detail.get(1) instanceof DataRecord) {
                                detailSize = "spinner"; 
                                payButton.setText("确认支付");
                                tmpTripleObj = detail.get(1);
                            } else {
                                // Type codes are 1 color, 2 textSize, 3 colorAndTextSize and 4
                                // longStr. Any other Double clears the style, while a missing or
                                // non-Double third value keeps the style set so far.
                                if ((detail.size() > 2) && (detail.get(2) instanceof Double)) {
                                    detailType = (Double)detail.get(2);
                                    if (detailType == (double)1) {
                                        detailSize = "color";
                                    } else if (detailType == (double)2) {
                                        detailSize = "textSize";
                                    } else if (detailType == (double)3) {
                                        detailSize = "colorAndTextSize";
                                    } else if (detailType == (double)4) {
                                        detailSize = "longStr";
                                    } else {
                                        detailSize = null;
                                    }
                                }
                                // Here the second value must be a String, or the cast fails.
                                tmpTripleObj = (String)detail.get(1);
                            }
                        } else {
                            detailSize = null;
                            tmpTripleObj = "";
                        }
                        tripleList.add(new SecretTriple(detailColor, detailSize, tmpTripleObj));
                    }
                    // A triple of three "null" strings goes between the left and right rows. For
                    // example, 2 left rows and 3 right rows give 6 triples.
                    tripleList.add(new SecretTriple("null","null","null"));
                    tmpCount = listBRight.size();
                    // Right rows follow the same rules, except that each must have at least two
                    // values and an empty first value gets no "special" style.
                    for (int i = 0; i < tmpCount; i++ ) {
                        tmpTripleObj = listBRight.get(i);
                        detail = DataUtil.getValues((DataRecord)tmpTripleObj);
                        detailColor = (String)detail.get(0);
                        String detailSize = null;
                        if (detail.get(1) instanceof DataRecord) {
                            detailSize = "spinner"; 
                            payButton.setText("确认支付");
                            tmpTripleObj = detail.get(1);
                        } else {
                            if ((detail.size() > 2) && (detail.get(2) instanceof Double)) {
                                detailType = (Double)detail.get(2);
                                if (detailType == (double)1) {
                                    detailSize = "color";
                                } else if (detailType == (double)2) {
                                    detailSize = "textSize";
                                } else if (detailType == (double)3) {
                                    detailSize = "colorAndTextSize";
                                } else if (detailType == (double)4) {
                                    detailSize = "longStr";
                                }
                            }
                            tmpTripleObj = (String)detail.get(1);
                        }
                        tripleList.add(new SecretTriple(detailColor, detailSize, tmpTripleObj));
                    }
                    // A new adapter is built on every fill and replaces the previous list
                    // contents.
                    DetailsAdapter adapter = new DetailsAdapter(detailList, context, tripleList);
                    detailList.setAdapter(adapter);
                }
                detailView.setVisibility(RelativeLayout.VISIBLE);
            } else {
                // Error branch: the record at listA holds a list whose first entry is a record of
                // [code, message]. For example, the code "E01" is shown as "错误提示：[E01]".
                billMsgView.setVisibility(View.GONE);
                DataRecord optionalDR = (DataRecord)list.get(listA);
                list = DataUtil.getValues(optionalDR);
                optionalDR = (DataRecord)list.get(0);

                Vector detail = DataUtil.getValues(optionalDR);
                String optionalStr0 = (String) detail.get(0);
                String optionalStr1 = (String) detail.get(1);

                errorCode.setText("错误提示：" + "["+optionalStr0+"]");
                errorMsg.setContent(optionalStr1);
                errorView.setVisibility(LinearLayout.VISIBLE);
            }
        }
    }
}
