/*
 * Drives an AutoGetMoreListView from messages. Codes 0 and 1 step the header padding down toward
 * headerHeight or toward zero. Codes 2 to 5 pass refresh completion, load-more start, load-more
 * completion and footer reset on to the list.
 */
package com.midario.client.frame.ui;

import android.os.Handler;
import android.os.Message;

final class AutoGetMoreListViewHandler extends Handler {
	final AutoGetMoreListView listView;

	AutoGetMoreListViewHandler(AutoGetMoreListView view) {
		super();
		listView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int offset = 0;
		switch (msg.what) {
		case 0:
			offset = listView.headerHeight;
			break;
		case 1:
			break;
		case 2:
			listView.onRefreshComplete(1 == msg.arg1);
			return;
		case 3:
			listView.startLoadingMore();
			return;
		case 4:
			boolean enable = msg.arg1 == 0;
			listView.onLoadMoreComplete(enable);
			return;
		case 5:
			listView.resetFooter();
			return;
		}

		// Step arg1 towards the target offset, halving the remaining distance each time
		if (msg.arg1 >= offset) {
			// Padding is first set to the target, so if animationStopped is set the header snaps
			// there and no further message is sent.
			AutoGetMoreListView.setHeaderPadding(listView, offset);

			if (!listView.animationStopped) {
				AutoGetMoreListView.setHeaderPadding(listView, msg.arg1);
				// With offset 0 and arg1 40 the padding goes 40, 20, 10, 5, 3, 2, 1, 0. A zero
				// delta subtracts one, so the last step sends -1, which is below the offset and
				// ends the chain.
				int delta = (msg.arg1 - offset) / 2;
				if (delta == 0)
					listView.handler.sendMessage(listView.handler.obtainMessage(msg.what,
							msg.arg1 - 1, 0));
				else {
					listView.handler.sendMessage(listView.handler.obtainMessage(msg.what,
							msg.arg1 - delta, 0));
				}
			}

			AutoGetMoreListView.refreshHeader(listView);
		}
	}
}
