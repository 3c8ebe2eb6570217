package com.midario.client.frame.jsbridge;

import script.engine.core.types.ScriptEnvironment;

/**
 * 脚本回调：ScriptManager 建好虚拟机后调用（安装插件表），util.setAlarm 也由此通知。
 */
public interface JsCallback {
	void onReady(ScriptEnvironment engine);
}
