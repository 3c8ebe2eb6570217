/*
 * Builds one script-defined page from a DataRecord. load inflates the layout named by the record's
 * lowercased id and wraps every view with a positive id in a ViewBinder keyed by that id. It then
 * applies the title, title bar colour, per-view items, flags, commands and onshow/onhide handlers.
 * Scripts read and write view properties by string id, which is resolved to a resource id or,
 * failing that, to an id from the engine's runtime table. onShow fires its handler once until
 * onHide, reset or close clears the shown flag, and getCommands puts the focused view's commands
 * ahead of the page's own.
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;
import script.engine.core.types.ScriptEnvironment;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;
import com.midario.client.frame.jsbridge.DataUtil;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.model.SkinColor;

import java.util.Hashtable;
import java.util.Vector;

public class FramePage {
	/**
	 * Index 0 is fired by onShow and index 1 by onHide; load looks up a handler under each name in
	 * the page definition.
	 */
	private static final String[] EVENT_NAMES = { "onshow", "onhide" };
	/**
	 * Shared by all pages: when set, a page whose definition has titlebgcolorkey leaves its title
	 * bar background alone.
	 */
	public static TitleBarStyle titleBarStyle = null;
	protected FrameActivity frameHandler;
	private final Vector<UiCommand> commands = new Vector();
	/**
	 * Binders keyed by Android view id. A later view with the same id replaces the earlier binder.
	 */
	private final Hashtable<Integer, ViewBinder> viewsById = new Hashtable();
	private String pageId;
	/**
	 * Only cleared by load when cansave is 0; no code here sets it back to true.
	 */
	private boolean canSave = true;
	private boolean webCalled = false;
	private ViewBinder focusedView = null;
	protected ViewGroup pageView;
	protected DataRecord pageDefinition;
	private TextView titleView;
	private final Hashtable<String, ScriptFunction> eventHandlers = new Hashtable();
	private String pageName;
	/**
	 * Stops onShow from firing the onshow handler again while the page is already shown.
	 */
	private boolean shown = false;
	private Object titleBarKey = null;

	public FramePage(FrameActivity frameHandler, DataRecord pageDefinition,
			String pageName) {
		this.frameHandler = frameHandler;
		this.pageDefinition = pageDefinition;
		this.pageName = pageName;
	}

	/**
	 * Returns null when the name has no positive resource id or no binder was registered under it.
	 */
	private ViewBinder findView(String viewId) {
		int id = ClientEngine.getInstance().getResourceId(viewId, "id");

		if ((id > 0) && (viewsById.containsKey(Integer.valueOf(id)))) {
			return (ViewBinder) viewsById.get(Integer.valueOf(id));
		}
		return null;
	}

	/**
	 * Depth-first walk: nested ViewGroups register themselves through the recursive call's own id
	 * check, and leaf views are registered here.
	 */
	private void registerViews(ViewGroup pageView) {
		if (pageView.getId() > 0) {
			ViewBinder binder = new ViewBinder(frameHandler, this, pageView);
			viewsById.put(Integer.valueOf(pageView.getId()), binder);
		}
		for (int i = 0; i < pageView.getChildCount(); ++i) {
			View view = pageView.getChildAt(i);
			if (view instanceof ViewGroup) {
				registerViews((ViewGroup) view);
			} else if (view.getId() > 0) {
				ViewBinder binder = new ViewBinder(frameHandler, this, view);
				viewsById.put(Integer.valueOf(view.getId()), binder);
			}
		}
	}

	/**
	 * Script exceptions are printed and swallowed, so a failing handler does not stop the page
	 * from showing or hiding.
	 */
	private void fireEvent(String name) {
		try {
			ScriptFunction func = (ScriptFunction) eventHandlers.get(name);
			if (func != null)
				ScriptManager.getInstance().invokeFunction(func, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes through the resource name, so it returns null for ids that have no name or no binder.
	 */
	public final ViewBinder getViewByResource(int rid) {
		String viewId = ClientEngine.getInstance().getResourceName(rid);
		return findView(viewId);
	}

	/**
	 * The pseudo-id "screen" answers id and cansave directly; for example ("screen", "cansave")
	 * returns canSave wrapped by ScriptEnvironment.a. Other properties of "screen" fall through to
	 * the normal lookup. Null or empty arguments and unknown ids give null.
	 */
	public final Object getProperty(String sid, String property) {
		Object obj = null;

		if ((sid != null) && (sid.length() > 0)
				&& (property != null && property.length() > 0)) {
			if (sid.equals("screen")) {
				if (property.compareTo("id") == 0)
					return pageId;
				if (property.compareTo("cansave") == 0) {
					return ScriptEnvironment.a(canSave);
				}
			}
			Integer id;
			int resId = ClientEngine.getInstance().getResourceId(sid, "id");
			if (resId <= 0) {
				// Fall back to ids registered at runtime
				id = (Integer) ClientEngine.getInstance().resourceIds.get(sid);

				if (id == null)
					return null;
			} else {
				id = Integer.valueOf(resId);
			}

			if (viewsById.containsKey(id))
				obj = ((ViewBinder) viewsById.get(id)).getProperty(property);
		}
		return obj;
	}

	/**
	 * Unlike registerViews there is no id check, so the view is stored under getId even when that
	 * is not positive. It replaces any binder already under that id.
	 */
	public final void registerView(View view) {
		ViewBinder binder = new ViewBinder(frameHandler, this, view);
		viewsById.put(Integer.valueOf(view.getId()), binder);
	}

	/**
	 * The view must be non-null; focusing anything other than an EditText hides the soft keyboard.
	 */
	public final void setFocusedView(ViewBinder view) {
		if (!(view.getView() instanceof EditText)) {
			InputMethodManager imm = (InputMethodManager) frameHandler
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getView().getWindowToken(), 0);
		}

		if (view != focusedView) {
			focusedView = view;
		}
	}

	/**
	 * Only hands the layout to the activity; the name is not stored here.
	 */
	public final void setPageView(String name, ViewGroup pageView) {
		frameHandler.onLayoutLoaded(name, pageView);
	}

	/**
	 * A resource id takes precedence over the runtime id table, and unknown ids are ignored
	 * without error.
	 */
	public final void setProperty(String sid, String property, Object value) {
		if ((sid != null) && (sid.length() > 0)
				&& (property != null && property.length() > 0)) {
			int id = ClientEngine.getInstance().getResourceId(sid, "id");
			Integer key = Integer.valueOf(id);
			// A non-positive resource id means the name is not a layout id, so the engine's
			// runtime-registered ids are tried instead.
			if (id <= 0) {
				// Fall back to ids registered at runtime
				key = (Integer) ClientEngine.getInstance().resourceIds.get(sid);
			}

			if ((key != null) && (viewsById.containsKey(key))) {
				((ViewBinder) viewsById.get(key)).setProperty(
						property, value);
			}
		}
	}

	/**
	 * Returns false when there is no definition, no id or no matching layout. It returns true once
	 * the layout is inflated, even if the title or title bar steps fail.
	 */
	public boolean load() {
		boolean result = false;

		if (pageDefinition != null) {
			pageId = DataUtil.getString(pageDefinition, "id");

			if (pageId != null) {
				// Lowercasing means an id of "Home" looks up layout "home", and getPageId reports
				// "home".
				pageId = pageId.toLowerCase();
				int pageResId = ClientEngine.getInstance().getResourceId(
						pageId, "layout");

				if (pageResId <= 0)
					return false;

				LayoutInflater inflater = LayoutInflater.from(frameHandler);
				// pageResId was checked above, so only a known layout is inflated here.
				pageView = ((ViewGroup) inflater.inflate(pageResId, null));

				setPageView(pageId, pageView);

				// Binders from an earlier load are dropped before the new layout's views are
				// registered.
				viewsById.clear();

				if (pageView != null) {
					registerViews(pageView);
				}

				// Failures while setting the title or the title bar are printed and skipped so the
				// rest of the page still loads.
				try {
					String s = DataUtil.getString(pageDefinition, "title");

					if (s != null) {
						int hptitleId = ClientEngine.getInstance()
								.getResourceId("hpTitle", "id");

						if (hptitleId != -1) {
							titleView = ((TextView) pageView
									.findViewById(hptitleId));
							if (titleView != null)
								titleView.setText(String.valueOf(s));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					titleBarKey = pageDefinition.get("titlebgcolorkey");

					if ((titleBarStyle != null) && (titleBarKey != null)) {
						// a keyed title bar style leaves the background untouched
					} else {
						SkinColor color = (SkinColor) pageDefinition
								.get("titlebgcolor");
						if (color != null) {
							int hptitleBarId = ClientEngine.getInstance()
									.getResourceId("hpTitleBar", "id");

							if (hptitleBarId != -1) {
								RelativeLayout titleBar = (RelativeLayout) pageView
										.findViewById(hptitleBarId);
								if (titleBar != null)
									if (color.hasDrawable()) {
										titleBar.setBackgroundDrawable(color
												.getDrawable());
									} else {
										// getColorHex is expected without a leading '#', which is
										// prepended here for parseColor.
										titleBar.setBackgroundColor(Color
												.parseColor("#" + color.getColorHex()));
									}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each item is applied to the view with the same id; items with no id or no
				// registered binder are skipped.
				DataRecord items = DataUtil.getRecord(pageDefinition,
						"items");
				Vector<DataRecord> pageItems = DataUtil.getRecords(items);

				for (int i = 0; i < pageItems.size(); ++i) {
					DataRecord item = (DataRecord) pageItems.get(i);
					String id = DataUtil.getString(item, "id");

					if (id != null) {
						ViewBinder binder = findView(id);
						if (binder != null) {
							binder.setItems(item);
						}
					}
				}

				Integer cansave = DataUtil.getInteger(pageDefinition,
						"cansave");

				// Only an explicit 0 clears the flag; a missing or other value leaves it as it
				// was.
				if ((cansave != null) && (cansave.intValue() == 0)) {
					canSave = false;
				}

				Boolean webCalled = DataUtil.getBoolean(pageDefinition,
						"webCalled");

				if (webCalled != null) {
					this.webCalled = webCalled.booleanValue();
				}

				DataRecord commandsObject = DataUtil.getRecord(pageDefinition,
						"commands");

				// Page commands are replaced on every load rather than appended.
				commands.removeAllElements();
				if (commandsObject != null) {
					Vector commandList = DataUtil.getCommands(commandsObject);
					if (commandList != null) {
						for (int i = 0; i < commandList.size(); ++i) {
							UiCommand command = (UiCommand) commandList
									.elementAt(i);
							commands.addElement(command);
						}
					}
				}
				result = true;

				// eventHandlers is not cleared here, so a handler from an earlier load stays
				// unless the new definition supplies one under the same name.
				for (int i = 0; i < EVENT_NAMES.length; ++i) {
					ScriptFunction func = DataUtil.getFunction(
							pageDefinition, EVENT_NAMES[i]);

					if (func != null)
						eventHandlers.put(EVENT_NAMES[i], func);
				}
			}
		}
		return result;
	}

	public final String getPageId() {
		return pageId;
	}

	public final boolean canSave() {
		return canSave;
	}

	public final boolean isWebCalled() {
		return webCalled;
	}

	public final ViewBinder getFocusedView() {
		return focusedView;
	}

	public final ViewGroup getPageView() {
		return pageView;
	}

	/**
	 * getName, getContentView, getMainView and getRootView only forward to getPageId or
	 * getPageView.
	 */
	public final String getName() {
		return getPageId();
	}

	public final ViewGroup getContentView() {
		return getPageView();
	}

	public final ViewGroup getMainView() {
		return getPageView();
	}

	public final ViewGroup getRootView() {
		return getPageView();
	}

	public final void onShow() {
		if (!shown) {
			shown = true;
			fireEvent(EVENT_NAMES[0]);
		}
	}

	/**
	 * Fires onhide on every call, even when the page was not shown.
	 */
	public final void onHide() {
		shown = false;
		fireEvent(EVENT_NAMES[1]);
	}

	/**
	 * Clears the shown flag without firing onhide; close does the same.
	 */
	public final void reset() {
		shown = false;
	}

	/**
	 * Unlike close, stop fires the onhide handler.
	 */
	public final void stop() {
		onHide();
	}

	public final void close() {
		reset();
	}

	/**
	 * Collects the focused view's commands first, then the page's own. For example, 2 view
	 * commands and 1 page command give an array of 3 with the view's first. An empty result gives
	 * null rather than an empty array.
	 */
	public final UiCommand[] getCommands() {
		UiCommand[] ret = null;
		int count;
		Vector list = new Vector();

		if (focusedView != null) {
			Vector viewCommands = focusedView.getCommands();

			count = 0;

			while (true) {
				if (count >= viewCommands.size()) {
					viewCommands = null;
					break;
				}
				UiCommand uiCommand = (UiCommand) viewCommands
						.elementAt(count);
				list.add(uiCommand);

				++count;
			}
		}

		if (commands != null) {
			for (count = 0; count < commands.size(); ++count) {
				UiCommand cmd = (UiCommand) commands.elementAt(count);
				list.add(cmd);
			}

			if (list.size() > 0) {
				ret = new UiCommand[list.size()];
				list.copyInto(ret);
			}
		}
		return ret;
	}
}
