package com.midario.client.frame;

import android.graphics.Color;
import android.widget.ImageView;

import com.midario.client.frame.ui.ActivateCallback;
import com.midario.client.frame.ui.FramePage;

/**
 * Drawer callback, registered by setDrawer, that returns to the root pages. It blanks the drawer
 * handle, empties the drawer content, hides the current page and trims the current stack to its
 * root. It then resets and shows the root of stack 1, reached through the singleton, so at least
 * two stacks must exist.
 */
final class PageClearListener implements ActivateCallback {
	final ClientEngine engine;

	PageClearListener(ClientEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void onActivated() {
		ClientEngine eng = this.engine;
		eng.drawer.getHandle().setBackgroundColor(Color.TRANSPARENT);
		for (int i = 0; i < eng.drawer.getHandle()
				.getChildCount(); i++) {
			// Each image child loses its image and background and collapses to zero height, so the
			// handle shows nothing.
			if (eng.drawer.getHandle()
					.getChildAt(i) instanceof ImageView) {
				((ImageView) eng.drawer.getHandle()
						.getChildAt(i))
						.setImageDrawable(null);
				((ImageView) eng.drawer.getHandle()
						.getChildAt(i))
						.setBackgroundDrawable(null);
				eng.drawer.getHandle()
						.getChildAt(i)
						.getLayoutParams().height = 0;
			}
		}

		eng.drawer.getContent()
				.removeAllViews();

		if (eng.getCurrentPage() != null) {
			eng.getCurrentPage()
					.onHide();
		}

		ClientEngine.clearToRootPage(eng);

		FramePage page = ClientEngine
				.getInstance().getPageStacks()[1]
				.get(0);
		page.reset();
		page.onShow();
	}
}
