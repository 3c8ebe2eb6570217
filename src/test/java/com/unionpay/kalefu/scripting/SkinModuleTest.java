/*
 * Checks that skin.getColor returns a SkinColor whose value is taken from the current skin's
 * colour file, once Start.home has started the app.
 */
package com.unionpay.kalefu.scripting;

import static org.junit.Assert.assertEquals;

import com.brimenex.kafubao.Start;
import com.midario.client.frame.jsbridge.ScriptManager;
import com.midario.client.frame.model.SkinColor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinModuleTest {

	@After
	public void stopApp() {
		Start.stop();
	}

	@Test
	public void getColorGivesTheColourTheCurrentSkinFileHolds() throws Exception {
		Start.home();
		// The result is stored in the global r as a SkinColor object, not as a string.
		ScriptManager.getInstance().execute("r = skin.getColor('c', 'main_line_color')".getBytes("UTF-8"), false, "test");
		// the default skin zs: main/main_color.txt
		assertEquals("#7B1FA2", ((SkinColor) ScriptManager.getInstance().getGlobal("r")).getValue());
	}
}
