package script.engine.core.types;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

import script.engine.core.data.DataRecord;
import script.engine.core.vm.LuaBridge;

/**
 * Stand-in for the outside Lua VM's state over LuaJ 2.0.3: one Lua 5.1 world with the standard
 * libraries and its own globals table; it calls functions with Java values and converts booleans
 * and numbers the way the VM holds them (Boolean, Double).
 */
public class ScriptEnvironment {
	private final DataRecord env = (DataRecord) LuaBridge.toJava(JsePlatform.standardGlobals());

	/** The globals table. */
	public final DataRecord a() {
		return env;
	}

	public final DataRecord getScope() {
		return env;
	}

	/** Calls a function with three arguments; the first result, or null. */
	public final Object a(Object function, Object arg1, Object arg2, Object arg3) {
		return a(function, new Object[] { arg1, arg2, arg3 });
	}

	/** Calls a function with the arguments (null for none); the first result, or null. */
	public final Object a(Object function, Object[] args) {
		return LuaBridge.toJava(LuaBridge.toLua(function).invoke(LuaValue.varargsOf(LuaBridge.toLua(args))).arg1());
	}

	public static Boolean a(boolean value) {
		return Boolean.valueOf(value);
	}

	public static Double a(long value) {
		return Double.valueOf(value);
	}
}
