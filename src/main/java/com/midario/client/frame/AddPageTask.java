/*
 * Runs addPage on the UI thread. It builds a page from the record with ScriptDefaults.DEFAULT and
 * loads it. Only when loading succeeds is the page appended to the engine's pending pages, which
 * GotoPageTask or PushPageTask later turn into stacks.
 */
package com.midario.client.frame;

import com.midario.client.frame.jsbridge.ScriptDefaults;
import com.midario.client.frame.ui.FramePage;

import script.engine.core.data.DataRecord;

final class AddPageTask implements Runnable {
	final ClientEngine engine;
	private final DataRecord page;

	AddPageTask(ClientEngine engine, DataRecord newPage) {
		this.engine = engine;
		this.page = newPage;
	}

	@Override
	public final void run() {
		FramePage addedPg = new FramePage(
				engine.activity,
				this.page,
				ScriptDefaults.DEFAULT);
		// A page that has no layout is not queued.
		if (!addedPg.load()) {
			return;
		}

		engine.pendingPages
				.add(addedPg);
	}
}
