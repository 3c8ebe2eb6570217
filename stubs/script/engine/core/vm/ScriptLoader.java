package script.engine.core.vm;

import java.io.IOException;
import java.io.InputStream;

import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaClosure;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.compiler.LuaC;

import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;

/**
 * Stand-in for the outside Lua VM's chunk loaders over LuaJ 2.0.3: a Lua 5.1 binary chunk, or Lua
 * source compiled by LuaC, becomes a function whose environment is the given table. A chunk that
 * does not load is an IOException.
 */
public final class ScriptLoader {
	private ScriptLoader() {
	}

	/** Loads a Lua 5.1 binary chunk (bytecode only). */
	public static ScriptFunction a(InputStream in, DataRecord env) throws IOException {
		int first = in.read();
		if (first != 0x1b) // ESC, the first byte of "\033Lua"
			throw new IOException("not a binary chunk");
		try {
			return (ScriptFunction) LuaBridge.toJava(new LuaClosure(LoadState.loadBinaryChunk(first, in, "binary"), LuaBridge.toLua(env)));
		} catch (LuaError e) {
			throw new IOException(e.getMessage());
		}
	}

	/** Compiles Lua source. */
	public static ScriptFunction a(InputStream in, String chunkName, DataRecord env) throws IOException {
		try {
			return (ScriptFunction) LuaBridge.toJava(LuaC.instance.load(in, chunkName == null ? "?" : chunkName, LuaBridge.toLua(env)));
		} catch (LuaError e) {
			throw new IOException(e.getMessage());
		}
	}
}
