/*
 * Bridges a script vpos table to the card reader of a CardSwipeActivity. Each name in names maps
 * to one shared VposModule instance, and invoke dispatches on that instance's index. Most calls
 * store the script function they receive in a static field, such as callback, connectCallback,
 * swipeCallback or monitorCallback, and then start a reader operation. notifyOpenResult, for one,
 * answers through connectCallback. Reader readiness is read from the engine value
 * onOpenAndEnableSuccess, where only "1" counts as ready.
 */
package com.unionpay.kalefu.scripting;

import android.app.Dialog;
import android.content.Context;

import script.engine.core.lib.ScriptArgs;
import script.engine.core.vm.CallFrame;
import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.vm.DeviceListener;
import script.engine.core.data.ScriptFunction;

import com.brimenex.kafubao.CardSwipeActivity;
import com.brimenex.kafubao.MainMenu;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.connector.TransactionService;
import com.unionpay.kalefu.data.TransactionFields;
import com.unionpay.kalefu.transaction.VposUtil;
import com.unionpay.kalefu.ui.util.ResponseCodeMessages;
import com.unionpay.kalefu.ui.util.SkinHelper;

public final class VposModule implements DeviceListener{
	
	/**
	 * An entry's position here is its case number in invoke; for example, deleteBankCard is case
	 * 5.
	 */
	private static final String[] names = { 
		"isConnect", 
		"waitSwipe", 
		"purchase", 
		"disConnect",
		"bankCardList", 
		"deleteBankCard",
		"cancelMonitor",
		"getCSN",
		"queryBills",
		"downloadParams",
		"queryCardEnabled"};

	public static VposModule[] instances = null;
	private String cmdPrefix1 = "VI01", cmdPrefix2 = "VI02";
	private String cdataStart = "<![CDATA[", cdataEnd = "]]>";
	public static ScriptFunction connectCallback = null;
	public static ScriptFunction callback = null;
	public static ScriptFunction swipeCallback = null;
	public static ScriptFunction monitorCallback = null;
	public static DataRecord options = null;

	private CardSwipeActivity activity = null;
	private Context context = null;

	private int index = 0;

	@SuppressWarnings("static-access")
	private VposModule(int index, Context context, CardSwipeActivity activity) {
		this.index = index;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Each registration points all instances at the context and activity of that registration.
	 */
	private static synchronized void initInstances(Context context, CardSwipeActivity activity) {
		if (instances == null) {
			instances = new VposModule[names.length];

			for (int i = 0; i < instances.length; i++) {
				instances[i] = new VposModule(i, context, activity);
			}
		} else {
			for (int i = 0; i < instances.length; i++) {
				instances[i].context = context;
				instances[i].activity = activity;
			}
		}
	}

	// 在脚本中注册 vpos 表
	public static void register(DataRecord script, CardSwipeActivity activity) {
		initInstances(activity.getApplicationContext(), activity);
		DataRecord tbl = new DataRecordImpl((byte) 0);

		script.put("vpos", tbl);

		for (int i = 0; i < names.length; i++) {
			tbl.put(names[i], instances[i]);
		}
	}

	@Override
	public final int invoke(CallFrame scrList, int returnCount) {
		int returnValue = 0;

		switch(index) {
		// isConnect
		case 0:
			// The reply comes at once through the callback: 1 when the engine value is "1", 0
			// otherwise.
			connectCallback = (ScriptFunction)ScriptArgs.getArg(scrList, 1, "function", names[0]);

			String isEnabled = (String)ClientEngine.getInstance().getValue("onOpenAndEnableSuccess");
			if (null != isEnabled && isEnabled.equals("1")) {
				ClientEngine.getInstance().invokeWithArgs(connectCallback, 
					new Object[] { new Double(1)});
			} else {
				ClientEngine.getInstance().invokeWithArgs(connectCallback, 
					new Object[] { new Double(0)});
			}

			returnValue = 0;
			break;

		// waitForSwipe
		case 1: 
			returnValue = waitForSwipe(scrList);
			break;

		// purchase
		case 2: 
			String cmdStr = (String)ScriptArgs.getArg(scrList, 1, "string", names[0]);
			callback = (ScriptFunction)ScriptArgs.getArg(scrList, 2, "function", names[0]);
			// Options are read from argument 3 only when frame slot 2 is non-null; otherwise the
			// static options are cleared, so an earlier purchase's table is not reused.
			if (scrList.get(2) != null) {
				DataRecord options = (DataRecord)ScriptArgs.getArg(scrList, 3, "table", names[0]);
				this.options = options;
			} else {
				this.options = null;
			}
			Object payType = ScriptArgs.getArg(scrList, 4, "string", names[0]);
			// Argument 4 must be a numeric string, or Integer.parseInt throws
			// NumberFormatException before any request is built.
			int type = Integer.parseInt(payType.toString());
			CardSwipeActivity.currentType = type;
			Object bankCardInfo = TransactionService.bankCardInfo;
			TransactionService req = 
        		new TransactionService(activity,type);
    		TransactionFields fields =
    		req.buildRequest(options);
    		// Without a network, the card reader is skipped and the callback gets 0, the request's
    		// PIN field, code FFF with its message, and an empty string.
    		if(!ClientEngine.getInstance().isNetworkConnected()){
    			ClientEngine.getInstance().invokeWithArgs(callback, 
						new Object[] { new Double(0), fields.getPin(),"FFF",ResponseCodeMessages.lookupMessage("FFF"),""});
    			break;
    		}
			activity.cardReader.onResult(activity, type,cmdStr,fields);
			break;
			
		// disConnect
		case 3: 
			break;

		// bankCardList
		case 4:
			callback = (ScriptFunction)ScriptArgs.getArg(scrList, 1, "function", names[4]);

			// Lists cards by sending the bare VI01 prefix with code 114.
			activity.cardReader.onInput(activity, cmdPrefix1,114);
			break;

		// deleteBankCard
		case 5:
			String idToDelete = (String)ScriptArgs.getArg(scrList, 1, "string", names[5]);
			callback = (ScriptFunction)ScriptArgs.getArg(scrList, 2, "function", names[5]);
			
			// 卡号右侧补空格至 20 位
			String temp1 = cmdPrefix2 + 
				(idToDelete + "                    ").substring(0, 20);
			// Cutting to 20 also shortens longer ids to their first 20 characters, so the command
			// is always 24 characters: VI02 plus the field.
			activity.cardReader.onInput(activity, temp1,114);
			break;
		
		case 6:
			returnValue = stopMonitor(scrList);
			break;
			
		case 7:
			// When the reader is ready, this reports the known ksn with 1, or resets the reader if
			// no ksn is known yet. When the reader is not ready, it returns 1 without calling
			// monitorCallback.
			String isEnabled2 = (String)ClientEngine.getInstance().getValue("onOpenAndEnableSuccess");
			monitorCallback = (ScriptFunction)ScriptArgs.getArg(scrList, 1, "function", names[1]);
			if (null != isEnabled2 && isEnabled2.equals("1")) {
				
				if(null != CardSwipeActivity.ksn){
					ClientEngine.getInstance().invokeWithArgs(monitorCallback, 
							new Object[] { new Double(1), String.valueOf(CardSwipeActivity.ksn)});
				}else{
					this.activity.cardReader.onReset(activity);
				}
			} else {
				return 1;
			}

			break;
		case 8:
			String cmd = (String)ScriptArgs.getArg(scrList, 1, "string", names[8]);
			callback = (ScriptFunction)ScriptArgs.getArg(scrList, 2, "function", names[8]);
			activity.cardReader.onInput(activity, cmd,111);
			break;
			case 9:
				returnValue = startDownload(scrList);
				break;
			case 10:
				returnValue = setConfig(scrList);
				break;
		}

		return returnValue;
	}

	/**
	 * Outside the SwiperScreen page, compared ignoring case, or with no current page, this also
	 * clears connectCallback and stops and closes MainMenu.currentPage. Only argument value 3
	 * stops the reader, and only when the engine value shows it is open; errors from onStop are
	 * printed, not thrown.
	 */
	private int stopMonitor(CallFrame scrList) {
		swipeCallback = null;
		Double buff = (Double)ScriptArgs.getArg(scrList, 1, "number", names[5]);
		if (null != ClientEngine.getInstance().getCurrentPage() && ClientEngine.getInstance().getCurrentPage().getName().equalsIgnoreCase("SwiperScreen")) {
		
		} else {
			connectCallback = null;
			MainMenu.currentPage.stop();
			MainMenu.currentPage.close();
		}
	

		if (buff.doubleValue() - 3 == 0.0) {
			String open = (String)ClientEngine.getInstance().getValue("onOpenAndEnableSuccess");

			if (null != open && open.equals("1")) {
				// 已经打开过
				try {
					activity.cardReader.onStop(activity);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
			
		return 0;
	}

	private int waitForSwipe(final CallFrame scrList) {
		SkinHelper.logMessage("VposLib", "waitSwipe");
		try {
			// If reading the argument fails, the error is printed and the reader starts anyway,
			// with swipeCallback keeping its earlier value.
			VposModule.swipeCallback = (ScriptFunction)ScriptArgs.getArg(scrList, 1, "function", names[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.cardReader.onStart(activity);
		return 0;
	}

	/**
	 * VposUtil.setValue gets the key and the number as a double; its errors are printed, and the
	 * method returns 0.
	 */
	private static int setConfig(CallFrame scrList){
		String key = (String)ScriptArgs.getArg(scrList, 1, "string", names[10]);
		Double buff =  (Double)ScriptArgs.getArg(scrList, 2, "number", names[10]);
		callback = (ScriptFunction)ScriptArgs.getArg(scrList, 3, "function", names[10]);

		try {
			VposUtil.setValue(key,buff.doubleValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	return 0;
	}

	/**
	 * Argument 1 is a number that becomes the download type. Errors from VposUtil.downloadParams
	 * are printed, and the callback stays in the static field.
	 */
	private static int startDownload(CallFrame scrList) {
		Double type = (Double)ScriptArgs.getArg(scrList, 1, "number", names[9]);
		callback = (ScriptFunction)ScriptArgs.getArg(scrList, 2, "function", names[9]);
		try {
			VposUtil.downloadParams(type.doubleValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Does nothing unless the current page is SwiperScreen. Then it dismisses the dialog, if one
	 * is given, and reports 1 or 0 to connectCallback by the same rule as isConnect.
	 */
	public static void notifyOpenResult(Dialog dialog) {
		if (null != ClientEngine.getInstance().getCurrentPage() && ClientEngine.getInstance().getCurrentPage().getName().equalsIgnoreCase("SwiperScreen")) {
    		if (dialog != null) {
    			dialog.dismiss();
    		}
    		String isEnabled = (String)ClientEngine.getInstance().getValue("onOpenAndEnableSuccess");
    		if (null != isEnabled && isEnabled.equals("1")) {
    			ClientEngine.getInstance().invokeWithArgs(connectCallback, 
    				new Object[] { new Double(1)});
    		} else {
    			ClientEngine.getInstance().invokeWithArgs(connectCallback, 
        			new Object[] { new Double(0)});
    		}
		}
	}

	@Override
	public final String toString() {
		return "vpos." + names[index];
	}
}
