package com.midario.client.frame.jsbridge;

import java.util.Vector;

import com.midario.client.frame.ui.UiCommand;

import script.engine.core.data.DataRecord;
import script.engine.core.data.ScriptFunction;

/**
 * 脚本数据表的读取工具：按类型取字段、子表和函数，把数组部分（1..#t）转为 Vector，
 * 取 UI 命令；并把数据表写成 Lua 表构造式（encode），或运行数据块取回其 data（decode）。
 * A missing table or a value of another type reads as null; a missing array reads as empty.
 */
public final class DataUtil {
	private DataUtil() {
	}

	private static Object get(DataRecord record, Object key) {
		return record == null || key == null ? null : record.get(key);
	}

	/** Lua's text of a number: integers without a fraction. */
	static String numberText(double d) {
		// 3.0 gives "3" and 2.5 gives "2.5". Values from 1e15 up, NaN and infinities use
		// Double.toString.
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
	}

	public static String getString(DataRecord record, String key) {
		Object value = get(record, key);
		// A number reads as its text, as Lua converts it. A boolean gives null.
		if (value instanceof Double)
			return numberText(((Double) value).doubleValue());
		return value instanceof String ? (String) value : null;
	}

	public static Boolean getBoolean(DataRecord record, String key) {
		Object value = get(record, key);
		return value instanceof Boolean ? (Boolean) value : null;
	}

	public static Integer getInt(DataRecord record, String key) {
		Object value = get(record, key);
		// intValue truncates toward zero and clamps: 2.9 gives 2, -2.9 gives -2, and 1e10 gives
		// Integer.MAX_VALUE.
		return value instanceof Double ? Integer.valueOf(((Double) value).intValue()) : null;
	}

	public static Integer getInteger(DataRecord record, String key) {
		return getInt(record, key);
	}

	/** The sub-table under the key. */
	public static DataRecord getRecord(DataRecord record, Object key) {
		Object value = get(record, key);
		return value instanceof DataRecord ? (DataRecord) value : null;
	}

	public static DataRecord getTable(DataRecord record, Object key) {
		return getRecord(record, key);
	}

	public static DataRecord getField(DataRecord record, Object key) {
		return getRecord(record, key);
	}

	public static ScriptFunction getFunction(DataRecord record, String key) {
		Object value = get(record, key);
		return value instanceof ScriptFunction ? (ScriptFunction) value : null;
	}

	/** The values at 1..#t, in order. */
	public static Vector getValues(DataRecord record) {
		Vector values = new Vector();
		// size() is taken as #t. A null record gives an empty Vector.
		int n = record == null ? 0 : record.size();
		for (int i = 1; i <= n; i++)
			values.addElement(record.get(i));
		return values;
	}

	public static Vector toValueList(DataRecord record) {
		return getValues(record);
	}

	public static Vector toVector(DataRecord record) {
		return getValues(record);
	}

	public static Vector toStringList(DataRecord record) {
		return getValues(record);
	}

	public static Vector getElements(DataRecord record) {
		return getValues(record);
	}

	public static Vector getItems(DataRecord record) {
		return getValues(record);
	}

	public static Vector getItemList(DataRecord record) {
		return getValues(record);
	}

	/** The tables at 1..#t, in order. */
	public static Vector<DataRecord> getRecords(DataRecord record) {
		// Elements are not checked here. A non-table element throws ClassCastException only where
		// it is read as a DataRecord.
		return getValues(record);
	}

	public static Vector<DataRecord> toRecordList(DataRecord record) {
		return getValues(record);
	}

	public static Vector<DataRecord> toRecordVector(DataRecord record) {
		return getValues(record);
	}

	/** One UiCommand per command table at 1..#t. */
	public static Vector<UiCommand> getCommands(DataRecord record) {
		Vector<UiCommand> commands = new Vector<UiCommand>();
		Vector values = getValues(record);
		for (int i = 0; i < values.size(); i++) {
			// Non-table elements are skipped, so positions in the result may differ from those in
			// the array.
			if (values.get(i) instanceof DataRecord) {
				UiCommand command = new UiCommand();
				command.load((DataRecord) values.get(i));
				commands.addElement(command);
			}
		}
		return commands;
	}

	/** The table as a Lua table constructor; functions and other objects are left out. */
	public static String encode(DataRecord record) {
		StringBuilder out = new StringBuilder("{");
		// Keys follow nextKey order, and each key is bracketed; Lua accepts the trailing comma. A
		// null record throws NullPointerException, unlike the readers.
		for (Object key = record.nextKey(null); key != null; key = record.nextKey(key)) {
			String value = encodeValue(record.get(key));
			if (value != null)
				out.append('[').append(encodeValue(key)).append("]=").append(value).append(',');
		}
		return out.append('}').toString();
	}

	private static String encodeValue(Object value) {
		if (value instanceof String) {
			StringBuilder out = new StringBuilder("\"");
			String s = (String) value;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// Quote and backslash are escaped. Control characters become three-digit decimal
				// escapes, so a digit after them cannot join the escape: a newline followed by 5
				// gives \0105.
				if (c == '"' || c == '\\')
					out.append('\\').append(c);
				else if (c < 32)
					out.append(String.format("\\%03d", (int) c));
				else
					out.append(c);
			}
			return out.append('"').toString();
		}
		if (value instanceof Double)
			return numberText(((Double) value).doubleValue());
		if (value instanceof Boolean)
			return value.toString();
		return value instanceof DataRecord ? encode((DataRecord) value) : null;
	}

	/**
	 * Runs a data chunk (Lua source, or 5.1 bytecode) and returns the table it leaves in data; no chunk (a
	 * request that got no answer) gives null.
	 */
	public static DataRecord decode(byte[] chunk) {
		if (chunk == null)
			return null;
		// 0x1b (ESC) starts a Lua bytecode chunk. An empty chunk is loaded as source.
		boolean binary = chunk.length > 0 && chunk[0] == 0x1b;
		return ScriptManager.getInstance().loadScript(chunk, binary, "DataUtil.decode");
	}
}
