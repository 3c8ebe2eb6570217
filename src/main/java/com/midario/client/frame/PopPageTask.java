package com.midario.client.frame;

import android.text.TextUtils;

/**
 * Pops pages off the current stack on the UI thread for popPageTo, then redraws.
 */
final class PopPageTask implements Runnable {
	final ClientEngine engine;
	private final String targetPage;

	PopPageTask(ClientEngine engine, String target) {
		this.engine = engine;
		this.targetPage = target;
	}

	@Override
	public final void run() {
		if (engine.pageStacks != null
				&& engine.pageIndex >= 0
				&& engine.pageIndex < engine.pageStacks.length) {
			int size = engine.pageStacks[engine.pageIndex].size();
			int index;
			// Digits give a count to pop, so index = size - n - 1; e.g. size 4 and 1 give index 2
			// and remove one page. Other text is a page id, lowercased and searched in the current
			// stack.
			if (TextUtils.isDigitsOnly(this.targetPage)) {
				index = size
						- Math.abs(Integer.parseInt(this.targetPage))
						- 1;
			} else {
				index = ClientEngine.indexOfPage(engine, this.targetPage.toLowerCase());
			}

			// A negative index, from a count that is too large or an unknown id, changes nothing
			// and skips the redraw.
			if (index >= 0) {
				// 直接回退到某一页
				for (int i = 0; i < size - index - 1; i++) {
					engine.pageStacks[engine.pageIndex]
							.remove(engine.pageStacks[engine.pageIndex].size() - 1);
				}

				ClientEngine.refreshContentView(engine);
			}
		}
	}
}
