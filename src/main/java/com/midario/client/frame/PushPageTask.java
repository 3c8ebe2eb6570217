package com.midario.client.frame;

import com.midario.client.frame.jsbridge.ScriptDefaults;
import com.midario.client.frame.ui.FramePage;

import java.util.Vector;

import script.engine.core.data.DataRecord;

/**
 * Runs replacePage on the UI thread. It either turns the pending pages into stacks or pushes a
 * newly loaded page onto the current stack, then redraws.
 */
final class PushPageTask implements Runnable {
	final ClientEngine engine;
	private final DataRecord page;

	PushPageTask(ClientEngine engine, DataRecord cPage) {
		this.engine = engine;
		this.page = cPage;
	}

	@Override
	public final void run() {
		// While pages are pending, this task only builds stacks from them and keeps pageIndex in
		// range; the given record is not loaded. If stacks already exist, nothing happens at all.
		if (!engine.pendingPages.isEmpty()) {
			if (engine.pageStacks != null) {
				return;
			}

			int pageCount = engine.pendingPages.size();

			engine.pageStacks = new Vector[pageCount];

			if (engine.pageIndex < 0 || engine.pageIndex >= pageCount) {
				engine.pageIndex = 0;
			}

			for (int i = 0; i < pageCount; i++) {
				engine.pageStacks[i] = new Vector<FramePage>();
				engine.pageStacks[i].add(engine.pendingPages.get(i));
			}

			engine.pendingPages.clear();
		} else {
			// With no pending pages and no stacks, a single empty stack is created so the page can
			// be pushed onto it.
			if (engine.pageStacks == null) {
				engine.pageIndex = 0;

				engine.pageStacks = new Vector[1];
				engine.pageStacks[0] = new Vector<FramePage>();
			} else {
				// An out-of-range pageIndex stops the push before the current page is touched.
				if (engine.pageIndex < 0 || engine.pageIndex >= engine.pageStacks.length) {
					return;
				}
			}

			FramePage current = null;

			// On an empty stack the get throws, which leaves current null, so there is nothing to
			// hide or show again.
			try {
				current = engine.pageStacks[engine.pageIndex]
						.get(engine.pageStacks[engine.pageIndex].size() - 1);
			} catch (Exception e) {
			}

			if (current != null) {
				// The old top is hidden before the new page is loaded.
				current.onHide();
			}

			FramePage newPage = new FramePage(
					engine.activity,
					this.page,
					ScriptDefaults.DEFAULT);
			// A page that has no layout is not pushed, and the current page shows again.
			if (!newPage.load()) {
				if (current != null) {
					current.onShow();
				}
				return;
			}

			engine.pageStacks[engine.pageIndex].add(newPage);
		}

		// Both branches redraw, so the pending-page case is shown even though no record was
		// pushed.
		ClientEngine.refreshContentView(engine);
	}
}
