/*
 * Registers five handlers in a record passed to the engine with the key "sec", one shared instance
 * per name, each dispatched by its type index in invoke. md5 and localDes use the local
 * ServerHelper. des and mac use a per-server helper, whose name comes from an optional last
 * argument, defaults to "hpSft" and goes through mapServerName. Each result string is passed to
 * params.a and invoke returns 1. clearKey clears the local key and the "hpaySft" key and returns
 * 0.
 */
package com.midario.client.frame.jsbridge;

import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.lib.ScriptArgs;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.CallFrame;
import script.engine.core.vm.DeviceListener;

import com.midario.client.frame.util.ServerHelper;

public final class SecModule implements DeviceListener {
	private static SecModule instances[];
	/**
	 * Order matters: an instance's type is its index here, and toString builds "sec." plus this
	 * entry.
	 */
	private static String names[] = {
		"md5", "des", "mac", "localDes", "clearKey"
	};
	private int type;

	private SecModule(int type) {
		this.type = type;
	}

	/**
	 * Only "apppayserver" is renamed, to "hpaySft"; the default "hpSft" and any other name pass
	 * through unchanged.
	 */
	private static String mapServerName(String serverName) {
		if (serverName.equals("apppayserver"))
			return "hpaySft";
		else
			return serverName;
	}

	private static synchronized void initInstances() {
		if (instances == null) {
			instances = new SecModule[names.length];
			for (int i = 0; i < names.length; i++)
				instances[i] = new SecModule(i);

		}
	}

	@Override
	public final int invoke(CallFrame params, int count)
	{
		boolean flag = true;
		String name = null;
		String data = null;
		switch(type)
		{
		case 0:
		        ScriptArgs.a(count > 0, "Not enough parameters for get Global");
		        String md5data = (String)ScriptArgs.a(params, 1, "string", names[0]);
		        name = ServerHelper.getLocal().md5(md5data);
		        params.a(name);
		        break;

		case 1:
		        ScriptArgs.a(count >= 2, "Not enough parameters for get Global");
		        String desData = (String)ScriptArgs.a(params, 1, "string", names[1]);
		        // The number argument arrives as a Double and is truncated by intValue, so 2.9
		        // becomes mode 2.
		        Double desMode = (Double)ScriptArgs.a(params, 2, "number", names[1]);
		        // A third argument picks the server; without it "hpSft" is used.
		        if(count >= 3)
		            name = (String)ScriptArgs.a(params, 3, "string", names[1]);
		        else
		            name = "hpSft";
		        name = mapServerName(name);
		        String sftRet = ServerHelper.forServer(name).des(desData, desMode.intValue());
		        params.a(sftRet);
		        break;

		case 2:
		        ScriptArgs.a(count > 0, "Not enough parameters for get Global");
		        data = (String)ScriptArgs.a(params, 1, "string", names[2]);
		        // An optional second argument names the server, otherwise "hpSft".
		        if(count >= 2)
		            name = (String)ScriptArgs.a(params, 2, "string", names[2]);
		        else
		            name = "hpSft";
		        name = mapServerName(name);
		        String macret = ServerHelper.forServer(name).mac(data);
		        params.a(macret);
		        break;

		case 3:
		        ScriptArgs.a(count >= 2, "Not enough parameters for get Global");
		        String localDesData = (String)ScriptArgs.a(params, 1, "string", names[1]);
		        Double localDesMode = (Double)ScriptArgs.a(params, 2, "number", names[1]);
		        // Uses the local helper only; no server name is read.
		        String localDesRet = ServerHelper.getLocal().localDes(localDesData, localDesMode.intValue());
		        params.a(localDesRet);
		        break;

		case 4:
		        ServerHelper.getLocal().clearKey();
		        // This is the same helper that the name "apppayserver" maps to in des and mac.
		        ServerHelper.forServer("hpaySft").clearKey();
		        // Nothing is passed back, so 0 is returned, as for an unknown type.
		        flag = false;
		        break;

		default:
		        flag = false;
		        break;
		}
		// Gives 1 for the four calls that pass back a result and 0 otherwise.
		return flag ? 1 : 0;
	}

	@Override
	public final String toString() {
		return (new StringBuilder("sec.")).append(names[type]).toString();
	}

	/**
	 * Safe to repeat in the sense that initInstances builds the instances only once, though a new
	 * record is made on each call.
	 */
	public static void register(ScriptEnvironment engine) {
		initInstances();
		DataRecord sec = new DataRecordImpl((byte) 0);
		engine.a().a("sec", sec);
		for (int i = 0; i < names.length; i++) {
			sec.a(names[i], instances[i]);
		}
	}

}
