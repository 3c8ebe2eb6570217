package script.engine.core.vm;

import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Part of the Lua VM stand-in over LuaJ 2.0.3: makes a DeviceListener callable from Lua. The call
 * frame holds the arguments; the function pushes its results and returns how many it pushed.
 */
final class JavaFunction extends VarArgFunction {
	final DeviceListener target;

	JavaFunction(DeviceListener target) {
		this.target = target;
	}

	@Override
	public Varargs invoke(Varargs args) {
		CallFrame frame = new CallFrame(args);
		return frame.results(target.invoke(frame, args.narg()));
	}

	@Override
	public String tojstring() {
		return target.toString();
	}
}
