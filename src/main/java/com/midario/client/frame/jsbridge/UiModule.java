/*
 * Exposes twelve UI operations to scripts as entries of a "ui" table, one shared UiModule instance
 * per operation, each keeping its table index as its opcode. When a script calls an entry, invoke
 * switches on that opcode, reads the script arguments by 1-based position and forwards them to
 * ClientEngine page, view, resource and dialog calls. Dialog display and property writes are
 * handed to runOnUi as tasks instead of running inside invoke. invoke returns 1 only after giving
 * one value to params, otherwise 0. register must run before any call, since it is the only place
 * instances is built.
 */
package com.midario.client.frame.jsbridge;

import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.data.ScriptFunction;
import script.engine.core.lib.ScriptArgs;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.CallFrame;
import script.engine.core.vm.DeviceListener;

import android.text.TextUtils;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.DialogManager;
import com.midario.client.frame.ui.FramePage;
import com.midario.client.frame.ui.ViewBinder;

public final class UiModule implements DeviceListener {

	private static UiModule instances[];
	/**
	 * The index of each name is the opcode of its instance, so this order must match the code
	 * constants below, and each new name needs a matching case in invoke.
	 */
	private static final String names[] = {
		"create", "show", "showIndex", "goBack", "showDialog", "removeDialog", "readProperty", 
		"setProperty", "getFocusedItem", "showPwd", "getString", "showGuide"
	};
	private final int createCode      = 0;
	private final int showCode        = 1;
	private final int showIndexCode   = 2;
	private final int goBackCode      = 3;
	private final int showDialogCode  = 4;
	private final int removeDialogCode  = 5;
	private final int readPropertyCode = 6;
	private final int setPropertyCode = 7;
	private final int getFocusedItemCode = 8;
	private final int showPwdCode = 9;
	private final int getStringCode = 10;
	private final int showGuideCode = 11;
	private int opcode;
	
	private UiModule(int code) {
		opcode = code;
	}

	/**
	 * Synchronized with a null check so that repeated or concurrent register calls build the
	 * instances once and then reuse them.
	 */
	private static synchronized void initInstances() {
		if (instances == null) {
			instances = new UiModule[names.length];
			for (int i = 0; i < names.length; i++)
				instances[i] = new UiModule(i);

		}
	}

	public static void register(ScriptEnvironment engine) {
		initInstances();
		DataRecord ui = new DataRecordImpl((byte) 0);
		engine.a().a("ui", ui);
		// Each name is bound to the instance with the same index; for example "goBack" gets
		// instances[3], whose opcode 3 selects goBackCode.
		for (int i = 0; i < names.length; i++) {
			ui.a(names[i], instances[i]);
		}
	}
	
	@Override
	public final int invoke(CallFrame params, int count)
	{
		// Stays false unless a case produced a value, which decides the 0 or 1 returned at the
		// end.
		boolean flag = false;
		String scriptName = null;	
		String status = null;	
		DataRecord screenData = null;
		switch(opcode)
		{
		case createCode: 
			ScriptArgs.a(count > 0, "Not enough parameter for createScreen");
			screenData = (DataRecord)ScriptArgs.a(params, 1, "table", names[0]);
			if (screenData != null) {
				ClientEngine.getInstance().addPage(screenData);
			}
			flag = false;
			break;

		case showCode: 
			ScriptArgs.a(count > 0, "Not enough parameter for showScreen");
			screenData = (DataRecord)ScriptArgs.a(params, 1, "table", names[1]);
			if (screenData != null) {
				ClientEngine.getInstance().replacePage(screenData);
			}
			flag = false;
			break;

		case showIndexCode: 
			ScriptArgs.a(count > 0, "Not enough parameter for showScreen");
			// intValue truncates, so a script index of 2.7 selects page 2.
			Double double1 = (Double)ScriptArgs.a(params, 1, "number", names[2]);
			ClientEngine.getInstance().gotoPage(double1.intValue());
			flag = false;
			break;

		case goBackCode: 
			ScriptArgs.a(count > 0, "Not enough parameter for " + names[3]);
			String pageName = (String)ScriptArgs.a(params, 1, "string", names[3]);
			// A null or empty page name leaves the page stack unchanged.
			if(!TextUtils.isEmpty(pageName)) ClientEngine.getInstance().popPageTo(pageName);
			flag = false;
			break;

		case showDialogCode: 
			ScriptArgs.a(count > 0, "not enough parameters for " + names[4]);
			// The current dialog is dismissed before the new one is posted to the UI thread.
			hideDialog();
			screenData = (DataRecord)ScriptArgs.a(params, 1, "table", names[4]);
			ClientEngine.getInstance().runOnUi(new DialogTask(this, screenData));
			break;

		case removeDialogCode: 
			hideDialog();
			flag = false;
			break;

		case readPropertyCode: 
			ScriptArgs.a(count >= 2, "Not enough parameters for " + names[6]);
			scriptName = (String)ScriptArgs.a(params, 1, "string", names[6]);
			status = (String)ScriptArgs.a(params, 2, "string", names[6]);
			FramePage page = ClientEngine.getInstance().getCurrentPage();			
			Object val = null;
			// With no current page, or a null property value, nothing is returned and the call
			// yields 0.
			if (page != null) val = page.getProperty(scriptName, status);
			if (val != null) {
				params.a(val);
				flag = true;
			}
			break;

		case setPropertyCode:
			ScriptArgs.a(count >= 3, "Not enough parameters for " + names[7]);
			scriptName = (String)ScriptArgs.a(params, 1, "string", names[7]);
			status = (String)ScriptArgs.a(params, 2, "string", names[7]);
			Object value = ScriptArgs.a(params, 3, null, names[7]);
			// Slot 0 is the current page; slot 1 holds the page named by an optional fourth
			// argument and stays null when only three are given.
			FramePage[] pages = new FramePage[2];
			pages[0] = ClientEngine.getInstance().getCurrentPage();
			if (count >= 4) {
				String pageName2 = (String)ScriptArgs.a(params, 4, "string", names[7]);
				pages[1] = ClientEngine.getInstance().findPageByName(pageName2);
			}
			ClientEngine.getInstance().runOnUi(new PropertyTask(this, pages, scriptName, status, value));
			break;

		case getFocusedItemCode:
			ViewBinder view = ClientEngine.getInstance().getCurrentView();
			if (view != null){
				int id = view.getViewId();
				params.a(id);
				flag = true;
			}
			break;
		case showPwdCode:
			flag = createScreen(params, count) != 0;
			break;
		case getStringCode:
			ScriptArgs.a(count > 0, "Not enough parameter for " + names[10]);
			String resKey = (String)ScriptArgs.a(params, 1, "string", names[10]);
			int id = ClientEngine.getInstance().getResourceId(resKey, "string");
			// Only positive resource ids are used; otherwise the call yields 0.
			if(id > 0){
				String str = null;
				if(count > 1){
					// For getString("k", "a", "b") count is 3, so argCount is 2 and the format
					// arguments are read from positions 2 and 3.
					int argCount = count - 1;
					String args[] = new String[argCount];
					for(int k = 0; k < argCount; k++)
						args[k] = (String)ScriptArgs.a(params, k + 2, "string", names[10]);

					str = ClientEngine.getInstance().getString(id, args);
				} else {
					str = ClientEngine.getInstance().getStringSafe(id);
				}
				if(str != null){
					params.a(str);
					flag = true;
				}
			}
			break;

		case showGuideCode:
			// Unlike the other cases, this reads its first argument without checking count.
			ScriptFunction func2 = (ScriptFunction)ScriptArgs.a(params, 1, "function", names[11]);
			ClientEngine.getInstance().pushPage(func2);
			flag = false;
			break;
		default:
			break;
		}
		return flag ? 1 : 0;
	}

	@Override
	public final String toString() {
		// Gives names such as "ui.goBack" for this instance's opcode.
		return (new StringBuilder("ui.")).append(names[opcode]).toString();
	}

	/**
	 * Loads the view at the given URI with the callback wrapped in an array, only when a callback
	 * was given. Any exception is printed and dropped, and the result is always 0, so showPwd
	 * never returns a value.
	 */
	private static int createScreen(CallFrame params, int count) {
		ScriptArgs.a(count > 0, "Not enough parameter for createScreen");
		String screenUri = (String)ScriptArgs.a(params, 1, "string", names[9]);
		ScriptFunction func = (ScriptFunction)ScriptArgs.a(params, 2, "function", names[9]);
		if (func != null) {
			try {
				ClientEngine ce = ClientEngine.getInstance();
				ce.loadView(screenUri, new Object[]{func});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * Dismisses the dialog DialogManager reports as current, if any; callers ignore the 0 it
	 * returns.
	 */
	private static int hideDialog() {
		if (DialogManager.getCurrent() != null)
			DialogManager.getCurrent().dismiss();
		return 0;
	}

}
