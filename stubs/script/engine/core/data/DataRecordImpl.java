package script.engine.core.data;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

import script.engine.core.vm.LuaBridge;

/**
 * Stand-in for the outside Lua VM's table implementation: a Java view of one LuaJ table. A table
 * crossing into Java always comes back as the same view ({@link LuaBridge} keeps the identity).
 */
public class DataRecordImpl implements DataRecord {
	public final LuaTable table;

	/** A new empty table (the byte only picks this constructor, as in the callers). */
	public DataRecordImpl(byte unused) {
		this(new LuaTable());
	}

	public DataRecordImpl(LuaTable table) {
		this.table = table;
		LuaBridge.remember(table, this);
	}

	public Object rawget(Object key) {
		return LuaBridge.toJava(table.rawget(LuaBridge.toLua(key)));
	}

	public Object rawget(int index) {
		return LuaBridge.toJava(table.rawget(index));
	}

	public void rawset(Object key, Object value) {
		table.rawset(LuaBridge.toLua(key), LuaBridge.toLua(value));
	}

	public void rawset(int index, Object value) {
		table.rawset(index, LuaBridge.toLua(value));
	}

	public int len() {
		return table.length();
	}

	public Object next(Object key) {
		LuaValue k = table.next(LuaBridge.toLua(key)).arg1();
		return LuaBridge.toJava(k);
	}

	@Override
	public String toString() {
		return "table: " + Integer.toHexString(System.identityHashCode(table));
	}
}
