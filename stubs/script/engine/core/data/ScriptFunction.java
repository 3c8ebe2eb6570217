package script.engine.core.data;

import org.luaj.vm2.LuaValue;

/**
 * Stand-in for the outside Lua VM's closure type: a Java handle on one LuaJ function, passed around
 * and called through ScriptEnvironment.
 */
public class ScriptFunction {
	public final LuaValue function;

	public ScriptFunction(LuaValue function) {
		this.function = function;
	}

	@Override
	public String toString() {
		return function.tojstring();
	}
}
