package com.midario.client.frame.jsbridge;

import script.engine.core.data.DataRecord;

/**
 * 向脚本的 global 表加入应用自己的值（ScriptManager.globalInstaller）。
 */
public interface RecordInitializer {
	void initialize(DataRecord globals);
}
