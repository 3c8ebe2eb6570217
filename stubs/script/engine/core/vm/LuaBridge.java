package script.engine.core.vm;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

import script.engine.core.data.DataRecordImpl;
import script.engine.core.data.ScriptFunction;

/**
 * Part of the Lua VM stand-in over LuaJ 2.0.3: turns values between LuaJ and the Java model the
 * app uses (nil = null, numbers = Double, String, Boolean, tables = DataRecordImpl, Lua functions =
 * ScriptFunction, Java functions = DeviceListener, anything else = userdata). A LuaJ table or
 * function always maps to the same Java object while that object is in use.
 */
public final class LuaBridge {
	private static final Map<LuaValue, WeakReference<Object>> views = new WeakHashMap<LuaValue, WeakReference<Object>>();

	private LuaBridge() {
	}

	public static void remember(LuaValue value, Object view) {
		synchronized (views) {
			views.put(value, new WeakReference<Object>(view));
		}
	}

	private static Object view(LuaValue value) {
		synchronized (views) {
			WeakReference<Object> ref = views.get(value);
			Object view = ref == null ? null : ref.get();
			if (view == null) {
				view = value.istable() ? new DataRecordImpl((LuaTable) value) : new ScriptFunction(value);
				views.put(value, new WeakReference<Object>(view));
			}
			return view;
		}
	}

	public static Object toJava(LuaValue value) {
		switch (value.type()) {
		case LuaValue.TNIL:
			return null;
		case LuaValue.TBOOLEAN:
			return Boolean.valueOf(value.toboolean());
		case LuaValue.TNUMBER:
			return Double.valueOf(value.todouble());
		case LuaValue.TSTRING:
			return value.tojstring();
		case LuaValue.TTABLE:
			return view(value);
		case LuaValue.TFUNCTION:
			return value instanceof JavaFunction ? ((JavaFunction) value).target : view(value);
		case LuaValue.TUSERDATA:
			return value.touserdata();
		default:
			return value;
		}
	}

	public static LuaValue toLua(Object value) {
		if (value == null)
			return LuaValue.NIL;
		if (value instanceof String)
			return LuaValue.valueOf((String) value);
		if (value instanceof Number)
			return LuaValue.valueOf(((Number) value).doubleValue());
		if (value instanceof Boolean)
			return LuaValue.valueOf(((Boolean) value).booleanValue());
		if (value instanceof DataRecordImpl)
			return ((DataRecordImpl) value).table;
		if (value instanceof ScriptFunction)
			return ((ScriptFunction) value).function;
		if (value instanceof DeviceListener)
			return new JavaFunction((DeviceListener) value);
		if (value instanceof LuaValue)
			return (LuaValue) value;
		return LuaValue.userdataOf(value);
	}

	/** Values from Java as a LuaJ argument list. */
	public static LuaValue[] toLua(Object[] values) {
		LuaValue[] out = new LuaValue[values == null ? 0 : values.length];
		for (int i = 0; i < out.length; i++)
			out[i] = toLua(values[i]);
		return out;
	}
}
