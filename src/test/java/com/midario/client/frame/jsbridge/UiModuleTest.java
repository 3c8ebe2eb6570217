/*
 * Tests the ui script module on a FrameActivity whose engine points at a loopback port with
 * nothing listening. Pages built from Lua tables are bound to layout views by id and stacked by
 * show and goBack. Click handlers, property writes and reads, dialogs and toasts, and Lua argument
 * errors are checked from the views and script globals. Other tests in the package reuse start()
 * and run().
 */
package com.midario.client.frame.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.FrameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UiModuleTest {
	/**
	 * Builds FunctionPage with three items bound by view id and shows it. tfMessage is given text
	 * and disabled, and hpTitle gets visibility=0, which the test below expects as View.GONE.
	 * btnBack stores the clicked id in the global clicked.
	 */
	private static final String HOME = "ui.create{id='FunctionPage', title='Home', items={"
			+ "{id='tfMessage', text='hello', enabled=false}, {id='hpTitle', visibility=0},"
			+ "{id='btnBack', text='Back', onclick=function(id) clicked = id end}}}\nui.showIndex(0)\n";
	private FrameActivity activity;

	/** A fresh FrameActivity with the engine started on it, as the app's activities start it. */
	static FrameActivity start() {
		// The installer hooks and singletons are cleared before the activity is built, so no
		// plugin, global or engine state carries over from an earlier test.
		ScriptManager.pluginInstaller = null;
		ScriptManager.globalInstaller = null;
		ScriptManager.reset();
		ClientEngine.resetInstance();
		FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		// Both server addresses point at port 1 on loopback, where nothing listens.
		ClientEngine.getInstance().init(activity, "3.6", "http://127.0.0.1:1/app/", "http://127.0.0.1:1/app/", "KJCZ");
		return activity;
	}

	@Before
	public void setUp() {
		activity = start();
	}

	static Object run(String chunk) throws Exception {
		// Runs the chunk under the name "test".
		ScriptManager.getInstance().execute(chunk.getBytes("UTF-8"), false, "test");
		// Idling the main looper runs the UI work the script posted, so views reflect it before
		// any assertion.
		ShadowLooper.idleMainLooper();
		// Returns the global r, or null if the chunk left it unset.
		return ScriptManager.getInstance().getGlobal("r");
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void createAndShowIndexShowThePageWithItsItemsBound() throws Exception {
		run(HOME);
		assertEquals("hello", ((TextView) view(R.id.tfMessage)).getText().toString());
		assertFalse(view(R.id.tfMessage).isEnabled());
		assertEquals(View.GONE, view(R.id.hpTitle).getVisibility());
		assertEquals("Home", ((TextView) view(R.id.hpTitle)).getText().toString());
		// The page id is reported lowercased, so 'FunctionPage' becomes "functionpage".
		assertEquals("functionpage", ClientEngine.getInstance().getCurrentPage().getPageId());
	}

	@Test
	public void showPushesASecondPageAndGoBackReturns() throws Exception {
		run(HOME + "ui.show{id='test', items={{id='testEditText', text='typed'}}}");
		assertEquals("typed", ((TextView) view(R.id.testEditText)).getText().toString());
		// The pushed page replaces the home page's views, so tfMessage is no longer found.
		assertNull(view(R.id.tfMessage));
		// goBack pops the pushed page, and the home page's views come back with their text.
		run("ui.goBack('1')");
		assertNull(view(R.id.testEditText));
		assertEquals("hello", ((TextView) view(R.id.tfMessage)).getText().toString());
	}

	@Test
	public void clickOnABoundViewCallsItsHandlerWithTheViewId() throws Exception {
		run(HOME);
		// performClick returns true only when a listener is attached; the handler receives the
		// view's id as a string.
		assertTrue(view(R.id.btnBack).performClick());
		assertEquals("btnBack", ScriptManager.getInstance().getGlobal("clicked"));
	}

	@Test
	public void setPropertyChangesAViewAndReadPropertyReadsIt() throws Exception {
		run(HOME + "ui.setProperty('tfMessage', 'text', 'changed')");
		assertEquals("changed", ((TextView) view(R.id.tfMessage)).getText().toString());
		assertEquals("changed", run("r = ui.readProperty('tfMessage', 'text')"));
		// Reading enabled gives a Lua boolean, which reaches Java as Boolean.FALSE.
		assertEquals(Boolean.FALSE, run("r = ui.readProperty('tfMessage', 'enabled')"));
	}

	@Test
	public void showDialogShowsAnAlertOrAToast() throws Exception {
		run(HOME + "ui.showDialog{id='showalert', title='Notice', msg='Card read'}");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Card read", shadowOf(alert).getMessage().toString());
		run("ui.showDialog{id='toast', msg='Saved'}");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongArgumentTypeIsAnErrorInTheScript() throws Exception {
		// pcall catches the type error, so ok is false and err holds the argument-check message.
		Object r = run("ok, err = pcall(ui.showIndex, 'first')\nr = err");
		assertEquals(Boolean.FALSE, ScriptManager.getInstance().getGlobal("ok"));
		assertTrue(String.valueOf(r), String.valueOf(r).contains("bad argument #1 to 'showIndex' (number expected, got string)"));
		// Uncaught, the error ends the chunk and the app goes on
		assertNull(run("r = nil\nui.create(5)\nr = 'reached'"));
	}
}
