/*
 * A game index for script pages, built the same way as the city index. A StickyIndexLayout fills
 * this layout, and each items record is reduced to a list of strings passed to its setLetters.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
 * 所有游戏列表
 */
public class ListAllGames extends RelativeLayout implements Bindable {

	StickyIndexLayout gameList = null;

	public ListAllGames(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The index layout receives this view as its second argument and fills it completely.
		gameList = new StickyIndexLayout(context, this);
		this.addView(gameList, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void loadGames(DataRecord items) {
		Vector<DataRecord> games = DataUtil.toRecordList(items);
		// An empty or missing list returns before setLetters, so the previous entries stay.
		if (games == null || games.isEmpty()) {
			return;
		}
		int count = games.size();
		ArrayList<String> letters = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Only value 0 of each game record is used, and it must be a String or the cast fails.
			Vector<?> v = DataUtil.toValueList(games.get(i));
			Object c = v.get(0);
			letters.add((String) c);
		}
		gameList.setLetters(letters);
	}

	@Override
	public Object getProperty(String arg0) {
		return null;
	}

	@Override
	public void setItems(DataRecord arg0) {
		if (arg0 != null) {
			DataRecord items = (DataRecord) DataUtil.getRecord(arg0, (Object) "items");
			loadGames(items);
		}
	}

	@Override
	public boolean setProperty(String arg0, Object arg1) {
		if (arg0.compareTo("items") == 0) {
			DataRecord record = (DataRecord) arg1;
			loadGames(record);
			return true;
		}
		return false;
	}

}
