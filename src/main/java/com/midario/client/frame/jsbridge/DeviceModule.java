package com.midario.client.frame.jsbridge;

import java.util.Hashtable;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.http.NetRequest;

import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;
import script.engine.core.lib.ScriptArgs;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.CallFrame;

/**
 * 脚本表 device：联网请求 request(connId, addrName, action, params, headers[, callback])
 * 返回结果表（有回调时在后台执行，回调收到结果），cancel(connId) 取消该连接的请求。
 */
public final class DeviceModule extends ScriptModule {
	private static final String names[] = { "request", "cancel" };
	private static final Hashtable<String, NetRequest> requests = new Hashtable<String, NetRequest>();

	private DeviceModule(int index) {
		super("device", names, index);
	}

	public static void register(ScriptEnvironment engine) {
		register(engine, new DeviceModule(0), new DeviceModule(1));
	}

	@Override
	public final int invoke(CallFrame params, int count) {
		String connId = (String) ScriptArgs.a(params, 1, "string", name());
		if (index == 1) {
			NetRequest request = requests.remove(connId);
			if (request != null)
				request.cancel();
			return 0;
		}
		String addrName = (String) ScriptArgs.a(params, 2, "string", name());
		String action = (String) ScriptArgs.a(params, 3, "string", name());
		DataRecord data = (DataRecord) ScriptArgs.a(params, 4, "table", name());
		DataRecord headers = (DataRecord) ScriptArgs.a(params, 5, "table", name());
		ScriptFunction callback = (ScriptFunction) ScriptArgs.a(params, 6, "function");
		NetRequest request = new NetRequest(ClientEngine.getInstance().getActivity(), connId, addrName, action, data, headers, callback);
		requests.put(connId, request);
		params.a(request.getResult());
		return 1;
	}
}
