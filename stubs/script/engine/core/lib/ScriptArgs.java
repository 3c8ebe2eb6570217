package script.engine.core.lib;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;

import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;
import script.engine.core.vm.CallFrame;
import script.engine.core.vm.DeviceListener;

/**
 * Stand-in for the outside Lua VM's argument checks (over LuaJ 2.0.3): a failed check is a Lua
 * error (LuaError), which the script can catch with pcall and which reaches Java as an exception of
 * the call. Argument numbers are 1-based; a type of null takes any value.
 */
public final class ScriptArgs {
	private ScriptArgs() {
	}

	/** Raises a Lua error with the message when the condition fails. */
	public static void a(boolean condition, String message) {
		if (!condition)
			throw new LuaError(message);
	}

	/** The argument n, which must be there and be of the type (numbers and numeric strings convert). */
	public static Object a(CallFrame frame, int n, String type, String function) {
		Object value = frame.get(n - 1);
		if (value == null)
			throw new LuaError("bad argument #" + n + " to '" + function + "' (" + (type == null ? "value" : type) + " expected, got no value)");
		return check(value, n, type, function);
	}

	public static Object getArg(CallFrame frame, int n, String type, String function) {
		return a(frame, n, type, function);
	}

	/** The argument n of the type, or null when it is absent. */
	public static Object a(CallFrame frame, int n, String type) {
		Object value = frame.get(n - 1);
		return value == null ? null : check(value, n, type, "?");
	}

	private static Object check(Object value, int n, String type, String function) {
		if (type == null)
			return value;
		if (type.equals("string") && value instanceof Double)
			return LuaValue.valueOf(((Double) value).doubleValue()).tojstring();
		if (type.equals("number") && value instanceof String) {
			LuaValue number = LuaValue.valueOf((String) value).tonumber();
			if (!number.isnil())
				return Double.valueOf(number.todouble());
		}
		String actual = typeOf(value);
		if (!type.equals(actual))
			throw new LuaError("bad argument #" + n + " to '" + function + "' (" + type + " expected, got " + actual + ")");
		return value;
	}

	private static String typeOf(Object value) {
		if (value instanceof String)
			return "string";
		if (value instanceof Double)
			return "number";
		if (value instanceof Boolean)
			return "boolean";
		if (value instanceof DataRecord)
			return "table";
		if (value instanceof ScriptFunction || value instanceof DeviceListener)
			return "function";
		return "userdata";
	}
}
