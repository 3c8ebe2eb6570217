/*
 * Replaces the drawer's content, on the UI thread, with a view built by reflection from a class
 * name.
 */
package com.midario.client.frame;

import android.view.View;

import java.lang.reflect.Constructor;

final class LoadViewTask implements Runnable {
	final ClientEngine engine;
	private final String className;
	private final Object[] args;

	LoadViewTask(ClientEngine engine, String viewClassName, Object[] cArgs) {
		this.engine = engine;
		this.className = viewClassName;
		this.args = cArgs;
	}

	@Override
	public final void run() {
		try {
			Constructor[] constructors = Class
					.forName(this.className).getConstructors();

			if (constructors != null
					&& constructors.length > 0) {
				engine.drawer
						.getContent()
						.removeAllViews();
				engine.drawer
						.getContent()
						.addView(
								(View) constructors[0]
										.newInstance(
												engine.activity,
												this.args));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
