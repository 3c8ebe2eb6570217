package script.engine.core.data;

/**
 * Stand-in for the outside Lua VM's table type, over LuaJ 2.0.3 (see {@link DataRecordImpl}).
 * Keys and values are Java values: null (nil), Double, String, Boolean, DataRecord, ScriptFunction,
 * a Java function or any other object (userdata). The callers name each operation several ways; the
 * short aliases all reach the five raw operations.
 */
public interface DataRecord {
	Object rawget(Object key);

	Object rawget(int index);

	void rawset(Object key, Object value);

	void rawset(int index, Object value);

	/** The Lua length operator (#t). */
	int len();

	/** The key after the given one (null for the first), or null at the end. */
	Object next(Object key);

	default Object a(Object key) { return rawget(key); }
	default Object get(Object key) { return rawget(key); }
	default Object getField(Object key) { return rawget(key); }
	default Object getData(Object key) { return rawget(key); }
	default Object a(int index) { return rawget(index); }
	default Object get(int index) { return rawget(index); }
	default void a(Object key, Object value) { rawset(key, value); }
	default void put(Object key, Object value) { rawset(key, value); }
	default void setField(Object key, Object value) { rawset(key, value); }
	default void put(int index, Object value) { rawset(index, value); }
	default void set(int index, Object value) { rawset(index, value); }
	default void setIndex(int index, Object value) { rawset(index, value); }
	default int b() { return len(); }
	default int size() { return len(); }
	default Object nextKey(Object key) { return next(key); }
}
