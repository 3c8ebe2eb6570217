package com.midario.client.frame.jsbridge;

import com.midario.client.frame.ClientEngine;

import script.engine.core.lib.ScriptArgs;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.CallFrame;

/**
 * 脚本表 extra：设置当前页面栈序号 setPageIndex(n)，保存到首选项 savePageIndex()
 * （下次启动时从 lastPageIndex 读取）。
 */
public final class ExtraModule extends ScriptModule {
	private static final String names[] = { "setPageIndex", "savePageIndex" };

	private ExtraModule(int index) {
		super("extra", names, index);
	}

	public static void register(ScriptEnvironment engine) {
		register(engine, new ExtraModule(0), new ExtraModule(1));
	}

	@Override
	public final int invoke(CallFrame params, int count) {
		if (index == 0)
			ClientEngine.getInstance().setCurrentPage(((Double) ScriptArgs.a(params, 1, "number", name())).intValue());
		else
			ClientEngine.getInstance().saveLastPageIndex();
		return 0;
	}
}
