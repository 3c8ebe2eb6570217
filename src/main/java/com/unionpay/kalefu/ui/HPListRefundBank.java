/*
 * List of refund banks built from a script data record. setItems takes the record's "items" child,
 * while setProperty("items") takes a record directly. Both go through loadBanks, which turns each
 * child record into a SecretPair and installs a new BankListAdapter built on this view. Item
 * clicks go to a BankListItemClickListener that also receives this view.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import com.unionpay.kalefu.data.SecretPair;

import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 自定义ListView控件
 *
 * @hide
 */
public class HPListRefundBank extends ListView implements Bindable {
    LayoutInflater inflater;
    /**
     * Rebuilt from scratch on each load, and null until the first non-null record arrives.
     */
    List<SecretPair> bankList = null;

    /**
     * 自定义的ListView构造器
     */
    public HPListRefundBank(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
	inflater = LayoutInflater.from(context);
	setOnItemClickListener(new BankListItemClickListener(this));
    }

    /**
     * 为HPListView控件加载数据项
     * 
     * @param bankListRecord
     *            数据项
     */
    private void loadBanks(DataRecord bankListRecord) {
	if (bankListRecord != null) {
	    // A new list is made even when the record holds no children, so an empty record clears the
	    // shown banks.
	    bankList = new ArrayList<SecretPair>();
	    Vector<DataRecord> vData = DataUtil.getRecords(bankListRecord);
	    if (vData != null && !vData.isEmpty()) {
		int vSize = vData.size();
		for (int i = 0; i < vSize; i++) {
		    Vector<?> banks = DataUtil.getValues(vData.get(i));
		    // Arguments are taken in reverse order: the record's second value first, its first
		    // value second.
		    SecretPair pair = new SecretPair(
			    (String) banks.get(1), (String) banks.get(0));
		    bankList.add(pair);
		}
	    }

	    setAdapter(new BankListAdapter(this));
	}
    }

    @Override
    public final Object getProperty(String propName) {
	// ListView不支持getProperty属性
	return null;
    }

    @Override
    public final void setItems(DataRecord items) {
	// 为ListView加载数据项
	DataRecord bankListRecord = DataUtil.getRecord(items, (Object) "items");
	// A record without an "items" child leaves the list as it was.
	if (bankListRecord != null) {
	    this.loadBanks(bankListRecord);
	}
    }

    @Override
    public final boolean setProperty(String propName, Object pvalue) {
	if (propName.equals("items")) {
	    this.loadBanks((DataRecord) pvalue);
	}
	// Returns false even when items were loaded.
	return false;
    }

    // 程序上下文
    private Context context;
}
