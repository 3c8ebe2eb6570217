package script.engine.core.vm;

import java.util.ArrayList;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

/**
 * Stand-in for the outside Lua VM's call frame over LuaJ 2.0.3: the arguments of one call of a Java
 * function (get is 0-based) followed by the values it pushes; the function's result count takes
 * that many from the top.
 */
public final class CallFrame {
	private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	CallFrame(Varargs args) {
		for (int i = 1; i <= args.narg(); i++)
			stack.add(args.arg(i));
	}

	CallFrame() {
	}

	public Object get(int index) {
		return index < 0 || index >= stack.size() ? null : LuaBridge.toJava(stack.get(index));
	}

	public void push(Object value) {
		stack.add(LuaBridge.toLua(value));
	}

	public void a(Object value) {
		push(value);
	}

	Varargs results(int count) {
		int from = Math.max(0, stack.size() - count);
		LuaValue[] out = stack.subList(from, stack.size()).toArray(new LuaValue[0]);
		return LuaValue.varargsOf(out);
	}
}
