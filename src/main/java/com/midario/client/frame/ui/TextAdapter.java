/*
 * ArrayAdapter that builds plain single-line TextViews itself instead of inflating a layout. Each
 * row is coloured from a hex string, and when ellipsize is "3" it is cut at the end and given a
 * fixed width.
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class TextAdapter<T> extends ArrayAdapter<T> {
	private String textColorHex;
	private Context context;
	private String ellipsize;

	public TextAdapter(Context context, String textColorHex, String ellipsize) {
		// -1 stands in for the row layout because getView creates its own TextViews.
		super(context, -1);
		this.textColorHex = textColorHex;
		this.context = context;
		this.ellipsize = ellipsize;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = new TextView(this.context);
		} else {
			v = convertView;
		}
		TextView label;
		// Any failure while styling, such as a recycled view that is not a TextView or a colour
		// string parseColor rejects, is rethrown as IllegalStateException.
		try {
			label = (TextView) v;
			label.setSingleLine(true);
			label.setTextColor(Color.parseColor(this.textColorHex));
			if (this.ellipsize.equals("3")) {
				label.setEllipsize(TextUtils.TruncateAt
						.valueOf(TextUtils.TruncateAt.END.name()));
				label.setWidth(50);
				label.setFocusable(true);
			}
		} catch (Exception e) {
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}
		Object item = getItem(position);
		// Items that are not CharSequences are shown through toString.
		if ((item instanceof CharSequence))
			label.setText((CharSequence) item);
		else {
			label.setText(item.toString());
		}
		return v;
	}
}
