/*
 * Owns one shared ScriptEnvironment, built with every bridge module and a globals record, and runs
 * script byte chunks or named global functions in it. Chunks are parsed either as binary or as
 * source with a file name. Parse IO errors and invocation exceptions are printed and turned into
 * null. loadScript instead uses a throwaway environment per call, under a lock, and returns its
 * "data" table. getInstance creates the shared manager lazily and reset drops it.
 */
package com.midario.client.frame.jsbridge;

import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;
import script.engine.core.data.ScriptFunction;
import script.engine.core.types.ScriptEnvironment;
import script.engine.core.vm.ScriptLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.midario.client.frame.ClientEngine;

public final class ScriptManager {
	/**
	 * Optional hooks read only in the constructor, so they must be set before the first
	 * getInstance call, or before the one after a reset, to take effect.
	 */
	public static JsCallback pluginInstaller = null;
	public static RecordInitializer globalInstaller = null;
	private static ScriptManager instance;
	public DataRecord globals;
	private ScriptEnvironment engine = null;
	private Object lock;

	public ScriptManager() {
		globals = null;
		lock = new Object();
		engine = new ScriptEnvironment();
		UiModule.register(engine);
		FileModule.register(engine);
		DeviceModule.register(engine);
		SecModule.register(engine);
		StringModule.register(engine);
		UtilPlugin.register(engine);
		ExtraModule.register(engine);
		PayModule.register(engine);
		// Runs after all built-in modules are registered and before the globals record exists.
		if (ScriptManager.pluginInstaller != null)
			ScriptManager.pluginInstaller.onReady(engine);
		globals = new DataRecordImpl((byte) 0);
		engine.a().a("global", globals);
		globals.a("version", ClientEngine.appVersion);
		globals.a("channel", ClientEngine.appCode);
		globals.a("platform", "ANDROID");
		globals.a("fullMobileType", ClientEngine.deviceModel);
		globals.a("appServer", "appserver");
		// Runs last, after the five default entries are put.
		if (ScriptManager.globalInstaller != null)
			ScriptManager.globalInstaller.initialize(globals);
	}

	private static ScriptFunction parseChunk(byte[] data, boolean binary,
			ScriptEnvironment engine, String file) {
		ScriptFunction chunk = null;
		try {
			if (binary)
				chunk = ScriptLoader.a(new ByteArrayInputStream(data), engine.a());
			else
				chunk = ScriptLoader.a(new ByteArrayInputStream(data), file,
						engine.a());
		} catch (IOException ex) {
			ex.printStackTrace();
			chunk = null;
		}
		return chunk;
	}
	public static ScriptManager getInstance() {
		if (instance == null) {
			instance = new ScriptManager();
		}
		return instance;
	}

	private static Object invoke(ScriptEnvironment engine, ScriptFunction function,
			Object params[]) {
		Object result = null;
		try {
			result = engine.a(function, params);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * The next getInstance builds a fresh environment, re-running module registration and both
	 * installers.
	 */
	public static void reset() {
		instance = null;
	}

	public final DataRecord loadScript(byte[] data,
			boolean binary, String file) {
		synchronized (lock) {
			// A separate environment per call keeps the loaded chunk out of the shared one. Any
			// exception yields an empty record rather than propagating.
			ScriptEnvironment engine = new ScriptEnvironment();
			try {
				engine
						.a(parseChunk(data, binary, engine, file), null, null,
								null);
				return DataUtil.getTable(engine.a(), (Object) "data");
			} catch (Exception e) {
				return new DataRecordImpl((byte) 0);
			}
		}
	}

	public final Object invokeFunction(ScriptFunction function, Object args[]) {
		return invoke(engine, function, args);
	}

	public final Object getGlobal(String key) {
		if (key == null) {
			return null;
		} else {
			return engine.a().a(key);
		}
	}

	public final Object callGlobal(String name, Object args[]) {
		ScriptFunction func = DataUtil.getFunction(
				engine.a(), name);
		// A missing name returns null, the same as a failed or null-returning call.
		if (func != null) {
			return invokeFunction(func, args);
		}
		return null;
	}

	public final void execute(byte[] data, boolean binary, String file) {
		// Null or empty input is skipped, and the invocation result is discarded.
		if (data != null && data.length > 0)
			invokeFunction(parseChunk(data, binary, engine, file),
					null);
	}
}
