package com.midario.client.frame.jsbridge;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.http.NetRequest;

import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;
import script.engine.core.lib.ScriptArgs;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.CallFrame;

/**
 * 脚本表 file：运行脚本文件 load(path)，取数据文件的 data：fetch(path)，
 * 从服务器下载文件 download(connId, addrName, params, headers, fileName[, callback])，
 * 首选项存取 save(key, value)、read(key)。
 */
public final class FileModule extends ScriptModule {
	private static final String names[] = { "load", "fetch", "download", "save", "read" };

	private FileModule(int index) {
		super("file", names, index);
	}

	public static void register(ScriptEnvironment engine) {
		register(engine, new FileModule(0), new FileModule(1), new FileModule(2), new FileModule(3), new FileModule(4));
	}

	@Override
	public final int invoke(CallFrame params, int count) {
		ClientEngine engine = ClientEngine.getInstance();
		switch (index) {
		case 0:
			engine.loadScript((String) ScriptArgs.a(params, 1, "string", name()));
			return 0;
		case 1:
			params.a(engine.fetchObject((String) ScriptArgs.a(params, 1, "string", name())));
			return 1;
		case 2:
			String connId = (String) ScriptArgs.a(params, 1, "string", name());
			String addrName = (String) ScriptArgs.a(params, 2, "string", name());
			DataRecord data = (DataRecord) ScriptArgs.a(params, 3, "table", name());
			DataRecord headers = (DataRecord) ScriptArgs.a(params, 4, "table", name());
			String fileName = (String) ScriptArgs.a(params, 5, "string", name());
			ScriptFunction callback = (ScriptFunction) ScriptArgs.a(params, 6, "function");
			params.a(new NetRequest(engine.getActivity(), connId, addrName, data, headers, fileName, callback).getResult());
			return 1;
		case 3:
			engine.saveToPreferences((String) ScriptArgs.a(params, 1, "string", name()), params.get(1));
			return 0;
		default:
			params.a(engine.readPreference((String) ScriptArgs.a(params, 1, "string", name())));
			return 1;
		}
	}
}
