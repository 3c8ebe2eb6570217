package com.midario.client.frame.jsbridge;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.midario.client.frame.ClientEngine;

public final class ScriptManager {
	public static JsCallback pluginInstaller = null;
	public static DeviceListener globalInstaller = null;
	private static ScriptManager instance;
	public c.a.a.c.g globals;
	private c.a.a.c.f engine = null;
	private Object lock;

	public ScriptManager() {
		globals = null;
		lock = new Object();
		engine = new c.a.a.c.f();
		UiModule.register(engine);
		FileModule.register(engine);
		DeviceModule.register(engine);
		SecModule.register(engine);
		StringModule.register(engine);
		UtilPlugin.register(engine);
		ExtraModule.register(engine);
		PayModule.register(engine);
		if (ScriptManager.pluginInstaller != null)
			ScriptManager.pluginInstaller.install(engine);
		globals = new c.a.a.c.h((byte) 0);
		engine.a().a("global", globals);
		globals.a("version", ClientEngine.appVersion);
		globals.a("channel", ClientEngine.appCode);
		globals.a("platform", "ANDROID");
		globals.a("fullMobileType", ClientEngine.deviceModel);
		globals.a("appServer", "appserver");
		if (ScriptManager.globalInstaller != null)
			ScriptManager.globalInstaller.addGlobals(globals);
	}

	private static c.a.a.c.c_2 parseChunk(byte[] data, boolean binary,
			c.a.a.c.f engine, String file) {
		c.a.a.c.c_2 chunk = null;
		try {
			if (binary)
				chunk = c.a.a.c.e.a(new ByteArrayInputStream(data), engine.a());
			else
				chunk = c.a.a.a.a.a_2.a(new ByteArrayInputStream(data), file,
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

	private static Object invoke(c.a.a.c.f engine, c.a.a.c.c_2 function,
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

	public static void reset() {
		instance = null;
	}

	public final c.a.a.c.g loadScript(byte[] data,
			boolean binary, String file) {
		synchronized (lock) {
			c.a.a.c.f engine = new c.a.a.c.f();
			try {
				engine
						.a(parseChunk(data, binary, engine, file), null, null,
								null);
				return DataUtil.getTable(engine.a(), (Object) "data");
			} catch (Exception e) {
				return new c.a.a.c.h((byte) 0);
			}
		}
	}

	public final Object invokeFunction(c.a.a.c.c_2 function, Object args[]) {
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
		c.a.a.c.c_2 func = DataUtil.getFunction(
				engine.a(), name);
		if (func != null) {
			return invokeFunction(func, args);
		}
		return null;
	}

	public final void execute(byte[] data, boolean binary, String file) {
		if (data != null && data.length > 0)
			invokeFunction(parseChunk(data, binary, engine, file),
					null);
	}
}
