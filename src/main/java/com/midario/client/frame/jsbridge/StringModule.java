package com.midario.client.frame.jsbridge;

import com.midario.client.frame.ClientEngine;

import script.engine.core.lib.ScriptArgs;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.CallFrame;

/**
 * 脚本表 strings：会话期内的命名值 put(name, value)、get(name)、clear()（ClientEngine 的值表，
 * Java 从中读取 userName、dgTrade、mallFlag 等）。
 */
public final class StringModule extends ScriptModule {
	private static final String names[] = { "put", "get", "clear" };

	private StringModule(int index) {
		super("strings", names, index);
	}

	public static void register(ScriptEnvironment engine) {
		register(engine, new StringModule(0), new StringModule(1), new StringModule(2));
	}

	@Override
	public final int invoke(CallFrame params, int count) {
		ClientEngine engine = ClientEngine.getInstance();
		switch (index) {
		case 0:
			engine.putValue((String) ScriptArgs.a(params, 1, "string", name()), params.get(1));
			return 0;
		case 1:
			params.a(engine.getValue((String) ScriptArgs.a(params, 1, "string", name())));
			return 1;
		default:
			engine.clearValues();
			return 0;
		}
	}
}
