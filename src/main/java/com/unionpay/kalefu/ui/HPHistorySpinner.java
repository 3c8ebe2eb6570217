/*
 * Shows a spinner whose entries come from a script data record, keeping a display label and a
 * submitted value for each entry. Both setItems and setProperty("items") feed loadItems, which
 * fills the parallel labels and values arrays and installs a fresh adapter. getProperty then reads
 * those arrays at the current selection position. Selecting by index goes through the page's
 * ViewBinder rather than the spinner itself.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import com.midario.client.frame.ui.ViewBinder;

import script.engine.core.types.ScriptEnvironment;
import script.engine.core.data.DataRecord;

import java.util.Vector;

/**
 * 自定义HistorySpinner控件
 *
 * @hide
 */
public class HPHistorySpinner extends Spinner implements Bindable {
	/**
	 * Kept for building the adapter in loadItems.
	 */
	private Context context;
	/**
	 * labels and values are parallel: entry i shows labels[i] and submits values[i], and each load
	 * replaces both together.
	 */
	private String[] labels;
	String[] values;

	/**
	 * 自定义HistorySpinner控件构造器
	 */
	public HPHistorySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Starts disabled, and loadItems only ever disables it again, when the record list is
		// empty.
		setEnabled(false); // 默认 无效

		// 设置HistorySpinner选择监听器
		setOnItemSelectedListener(new HistorySpinnerSelectionListener(this));

	}

	/**
	 * 加载HistorySpinner对应数据项
	 * 
	 * @param items
	 *            数据项
	 */
	private void loadItems(DataRecord items) {
		// A null record leaves the current arrays and adapter untouched.
		if (items != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 
					R.layout.hphistoryspinnerstyle);
			try {
				// 对items进行转换
				Vector<?> vData = DataUtil.getValues(items);
				int vSize = vData.size();
				this.labels = new String[vSize];
				this.values = new String[vSize];

				for (int i = 0; i < vSize; i++) {
					this.labels[i] = (String) vData.get(i);
					this.values[i] = this.labels[i];
					adapter.add(this.labels[i]);
				}
			} catch (Exception e) {
				Vector<DataRecord> vData = DataUtil.getRecords(items);
				if (vData != null && !vData.isEmpty()) {
					int vSize = vData.size();
					this.labels = new String[vSize];
					this.values = new String[vSize];
					Vector<?> tmp = null;
					for (int i = 0; i < vSize; i++) {
						tmp = DataUtil.getValues(vData.get(i));
						// Each record's first value is the label and its third is the value, so a
						// record of ["Bank A", x, "001"] shows "Bank A" and submits "001".
						this.labels[i] = (String) tmp.get(0);
						this.values[i] = (String) tmp.get(2);
						adapter.add(this.labels[i]);
					}
				} else {
					// With no records the arrays keep their previous contents, but the adapter set
					// below is empty.
					this.setEnabled(false);
				}
			}
			// Reached on both paths, replacing any previous adapter.
			setAdapter(adapter);
		}
	}

	@Override
	public final Object getProperty(String propName) {
		Object ret = null;
		if (!TextUtils.isEmpty(propName)) {
			// Assumes an entry is selected: with none, getSelectedItemPosition gives -1 and
			// indexing the array throws.
			if (propName.compareTo("label") == 0) {
				if (this.labels != null) {
					// 返回spinner选择项
					ret = this.labels[getSelectedItemPosition()];
				}
			} else if (propName.compareTo("value") == 0) {
				if (this.values != null) {
					// 返回spinner选择项
					ret = this.values[getSelectedItemPosition()];
				}
			} else if (propName.compareTo("index") == 0) {
				// 返回spinner选择项
				ret = getSelectedItemPosition();
			} else if (propName.compareTo("visibility") == 0) {
				// 返回HistorySpinner可见性状态
				ret = ScriptEnvironment.a(getVisibility() == View.VISIBLE ? 1L : 0L);
			}
		}
		return ret;
	}

	@Override
	public final void setItems(DataRecord items) {
		// 加载spinner对应数据项
		this.loadItems(items != null ? DataUtil.getRecord(items, (Object) "items") : null);
	}

	@Override
	public final boolean setProperty(String propName, Object pvalue) {
		boolean ret = true;
		if (propName.compareTo("items") == 0) {
			// 加载HistorySpinner对应数据项
			loadItems((DataRecord) pvalue);
		} else if (propName.compareTo("selectedindex") == 0) {
			// 根据索引设置选择项
			int index = ((Double) pvalue).intValue() - 1;

			ViewBinder vb = ClientEngine.getInstance()
					.findPageByView(this);

			// Positions below zero, from an input of 0 or less, are ignored, as are views that no
			// page claims.
			if ((vb != null) && (index >= 0)) {
				vb.notifySelectedChanged(index);
			}

		} else {
			// HistorySpinner不支持setProperty其它属性
			ret = false;
		}

		return ret;
	}
	
	/**
	 * @return the labels
	 */
	public final String[] getLabels() {
		return labels;
	}

	@Override
	public int getCount() {
		// Counts the loaded labels, and gives 0 before any load.
		return this.labels != null ? this.labels.length : 0;
	}

}
