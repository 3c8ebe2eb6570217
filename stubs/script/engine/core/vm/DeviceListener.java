package script.engine.core.vm;

/**
 * Stand-in for the outside Lua VM's Java function type: a function Lua can call. It reads its
 * arguments from the frame (0-based, or 1-based through ScriptArgs), pushes its results and returns
 * how many it pushed; toString gives the name it is known by in Lua ("ui.create").
 */
public interface DeviceListener {
	int invoke(CallFrame frame, int argCount);
}
