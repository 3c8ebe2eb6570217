/*
 * Tests ScriptManager.loadScript and the file module through a fresh engine that
 * UiModuleTest.start builds before each test. The same Lua table must read back identically from
 * source and from a precompiled binary chunk. A broken chunk must give an empty record. Values
 * saved with file.save must read back equal after a round trip.
 */
package com.midario.client.frame.jsbridge;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.compiler.DumpState;
import org.luaj.vm2.compiler.LuaC;
import org.robolectric.RobolectricTestRunner;

import script.engine.core.data.DataRecord;

@RunWith(RobolectricTestRunner.class)
public class ScriptManagerTest {
	/**
	 * The chunk assigns the global table data, and loadScript returns it as a DataRecord when
	 * asked for the name "data".
	 */
	private static final String DATA = "data = { responseCode = '0', status = '00', items = { {name = '卡'}, 2 } }";

	@Before
	public void setUp() {
		UiModuleTest.start();
	}

	/**
	 * Lua tables arrive as DataRecords with 1-based positions, and Lua numbers arrive as Double,
	 * so the second item 2 compares as 2.0.
	 */
	private static void assertData(DataRecord data) {
		assertEquals("00", DataUtil.getString(data, "status"));
		DataRecord items = DataUtil.getRecord(data, "items");
		assertEquals(2, items.size());
		assertEquals("卡", DataUtil.getString((DataRecord) items.get(1), "name"));
		assertEquals(2.0, items.get(2));
	}

	@Test
	public void loadScriptReturnsTheDataTableOfASourceOrBinaryChunk() throws Exception {
		assertData(ScriptManager.getInstance().loadScript(DATA.getBytes("UTF-8"), false, "data"));
		ByteArrayOutputStream binary = new ByteArrayOutputStream();
		// LuaC.compile followed by DumpState.dump turns the same source into a binary chunk; the
		// true argument strips debug information.
		DumpState.dump(LuaC.compile(new ByteArrayInputStream(DATA.getBytes("UTF-8")), "data"), binary, true);
		assertData(ScriptManager.getInstance().loadScript(binary.toByteArray(), true, "data"));
		// "data = " does not parse, and the result is an empty record of size 0 rather than an
		// exception.
		assertEquals(0, ScriptManager.getInstance().loadScript("data = ".getBytes(), false, "bad").size());
	}

	@Test
	public void aSavedValueReadsBackEqual() throws Exception {
		// In Lua, the key 'q"\n' holds a quote and a newline and the value 'x\0y' holds a NUL
		// byte, so saving and reading must keep every character; the number 7 and the boolean
		// false are saved as top-level values as well.
		Object r = UiModuleTest.run("file.save('t', {name = '张三', n = 2.5, ok = true, list = {'a', 'b'}, ['q\"\\n'] = 'x\\0y'})\n"
				+ "file.save('s', 'text') file.save('n', 7) file.save('b', false)\n"
				+ "u = file.read('t')\n"
				+ "r = table.concat({u.name, u.n, tostring(u.ok), #u.list, u.list[2], u['q\"\\n'], file.read('s'), file.read('n'), tostring(file.read('b'))}, '|')");
		assertEquals("张三|2.5|true|2|b|x\0y|text|7|false", r);
	}
}
