/*
 * Runs gotoPage on the UI thread: it tells the activity the pages are ready, turns each pending
 * page into the root of its own stack, selects the requested stack and redraws.
 */
package com.midario.client.frame;

import com.midario.client.frame.ui.FramePage;

import java.util.Vector;

final class GotoPageTask implements Runnable {
	final ClientEngine engine;
	private final int pageIndex;

	GotoPageTask(ClientEngine engine, int value) {
		this.engine = engine;
		this.pageIndex = value;
	}

	@Override
	public final void run() {
		// Acts only while pages are pending and no stacks exist, so later calls do nothing.
		if (!engine.pendingPages.isEmpty()
				&& engine.pageStacks == null) {
			engine.activity.onPagesReady();
			int pageCount = engine.pendingPages.size();

			engine.pageStacks = new Vector[pageCount];
			engine.pageIndex = this.pageIndex;

			// An out-of-range index falls back to 0; e.g. three pending pages and value 5 select
			// stack 0.
			if (engine.pageIndex < 0 || engine.pageIndex >= pageCount) {
				engine.pageIndex = 0;
			}

			for (int i = 0; i < pageCount; i++) {
				engine.pageStacks[i] = new Vector<FramePage>();
				engine.pageStacks[i].add(engine.pendingPages.get(i));
			}

			engine.pendingPages.clear();

			ClientEngine.refreshContentView(engine);
		}
	}
}
