/*
 * Registers one handler, pay, in a record passed to the engine with the key "tbh", and dispatches
 * each call on the instance's index. The pay call reads four string arguments and keeps the fourth
 * in the static payToken. It then queues a PayTask through ClientEngine.runOnUi, carrying the
 * merchant id, a normalised order id and the submit time. Every path through invoke returns 0.
 */
package com.midario.client.frame.jsbridge;

import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.lib.ScriptArgs;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.CallFrame;
import script.engine.core.vm.DeviceListener;

import java.util.Hashtable;

import com.midario.client.frame.ClientEngine;

public final class PayModule implements DeviceListener {
	/**
	 * Built once by initInstances with one instance per entry of names, so instances[i] answers to
	 * names[i].
	 */
	private static PayModule instances[];
	private static final String names[] = {
		"pay"
	};
	/**
	 * Overwritten on each pay call before the order id is parsed, so it changes even when the
	 * parse below then throws.
	 */
	public static String payToken = null;
	private int index;

	private PayModule(int index) {
		this.index = index;
	}

	/**
	 * Synchronized and null-checked so repeated register calls reuse the same instances.
	 */
	private static synchronized void initInstances() {
		if (instances == null) {
			instances = new PayModule[names.length];
			for (int i = 0; i < names.length; i++)
				instances[i] = new PayModule(i);

		}
	}

	@Override
	public final int invoke(CallFrame params, int count)
	{
		switch(index)
		{
		case 0:
		        ScriptArgs.a(count >= 4, "Not enough parameters for get Global");
		        String merchID = (String)ScriptArgs.a(params, 1, "string", names[0]);
		        String orderId = (String)ScriptArgs.a(params, 2, "string", names[0]);
		        String subTime = (String)ScriptArgs.a(params, 3, "string", names[0]);
		        payToken = (String)ScriptArgs.a(params, 4, "string", names[0]);
		        
		        // hand the order to the payment screen on the UI thread
		        Hashtable ht = new Hashtable();
		        ht.put("merchID", merchID);
		        // Round-trips through int, so "0042" is stored as "42". A non-numeric or
		        // out-of-int-range id throws NumberFormatException here, and no PayTask is queued.
		        ht.put("mOrderId", String.valueOf(Integer.parseInt(orderId)));
		        ht.put("mSubTime", subTime);
		        ClientEngine.getInstance().runOnUi(new PayTask(this, ht));
		        break;

		default:
		        break;
		}
		return 0;
	}

	@Override
	public final String toString() {
		// Gives "tbh.pay" for index 0.
		return (new StringBuilder("tbh.")).append(names[index]).toString();
	}

	public static void register(ScriptEnvironment engine) {
		initInstances();
		DataRecord pay = new DataRecordImpl((byte) 0);
		engine.a().a("tbh", pay);
		for (int i = 0; i < names.length; i++) {
			pay.a(names[i], instances[i]);
		}
	}
}
