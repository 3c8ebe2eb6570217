package script.engine.core.types;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaThread;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.BaseLib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.OsLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseMathLib;

import script.engine.core.data.DataRecord;
import script.engine.core.vm.LuaBridge;

/**
 * Stand-in for the outside Lua VM's state over LuaJ 2.0.3: one Lua 5.1 world with its own globals
 * table and the libraries of an embedded VM (base, table, string, coroutine, math, os; no package, io or
 * access to Java classes); it calls functions with Java values and converts booleans
 * and numbers the way the VM holds them (Boolean, Double).
 */
public class ScriptEnvironment {
	private final LuaTable globals = new LuaTable();
	private final DataRecord env;

	public ScriptEnvironment() {
		globals.load(new BaseLib());
		// LuaJ's libraries record themselves in package.loaded: the package library is set up outside the
		// scripts' world (its require loads Java classes)
		new LuaTable().load(new PackageLib());
		globals.load(new TableLib());
		globals.load(new StringLib());
		globals.load(new CoroutineLib());
		globals.load(new JseMathLib());
		globals.load(new OsLib());
		LuaC.install();
		env = (DataRecord) LuaBridge.toJava(globals);
	}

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
		// LuaJ keeps one environment for loadstring: the world being called sets it
		LuaThread.setGlobals(globals);
		return LuaBridge.toJava(LuaBridge.toLua(function).invoke(LuaValue.varargsOf(LuaBridge.toLua(args))).arg1());
	}

	public static Boolean a(boolean value) {
		return Boolean.valueOf(value);
	}

	public static Double a(long value) {
		return Double.valueOf(value);
	}
}
