package com.midario.client.frame.jsbridge;

import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.DeviceListener;

/**
 * FileModule、DeviceModule、StringModule、ExtraModule 的共同部分：每个脚本函数一个实例，
 * index 选择 invoke 执行哪个函数，toString 给出脚本中的名字（如 "file.load"）。
 */
abstract class ScriptModule implements DeviceListener {
	private final String tableName;
	private final String[] names;
	protected final int index;

	ScriptModule(String tableName, String[] names, int index) {
		this.tableName = tableName;
		this.names = names;
		this.index = index;
	}

	/** Puts the module's functions into a new global table. */
	static void register(ScriptEnvironment engine, ScriptModule... functions) {
		DataRecord table = new DataRecordImpl((byte) 0);
		engine.a().a(functions[0].tableName, table);
		for (int i = 0; i < functions.length; i++)
			table.a(functions[i].name(), functions[i]);
	}

	final String name() {
		return names[index];
	}

	@Override
	public final String toString() {
		return tableName + "." + names[index];
	}
}
