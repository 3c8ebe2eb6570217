/*
 * Drives util.scan and util.getCurrentLocation on the app that Start.home starts, issuing
 * Start.step commands as a user or device would. Results are checked on the page's inputs or in
 * script globals. Each test stops the app afterwards.
 */
package com.midario.client.frame.jsbridge;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * util.scan from the page that offers it, and util.getCurrentLocation, to what reaches the page or the script;
 * the host's camera, location and geocoder are Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilPluginDeviceTest {
	/**
	 * The MainMenu from Start.home; the scan test checks that it is back on top after the scanner
	 * finishes.
	 */
	private MainMenu host;

	@Before
	public void setUp() {
		host = Start.home();
	}

	@After
	public void tearDown() {
		Start.stop();
	}

	private static void run(String lua) throws Exception {
		// Delegates to UiModuleTest.run, so the main looper is idled after the chunk.
		UiModuleTest.run(lua);
	}

	private static Object global(String name) {
		return ScriptManager.getInstance().getGlobal(name);
	}

	@Test
	public void aCodeScannedOnTheMobilePageFillsItsNumberAndTheContactsPhone() throws Exception {
		// Opens the mobile page, clicks its scan button and then delivers the QR content to the
		// scanner.
		Start.step("lua:toFunctionPage('btnMobile')");
		Start.step("click:btnScan");
		Start.step("qr:13912345678");
		// the decoder finishes the scanner and MainMenu's onActivityResult fills the page's inputs
		assertEquals(host, Start.top());
		assertEquals("13912345678", ((TextView) Start.find("actvInput")).getText().toString());
		// The single scanned number fills both the page's number input and the contact phone
		// input.
		assertEquals("13912345678", ((TextView) Start.find("tfAttnPhone")).getText().toString());
	}

	@Test
	public void currentLocationCallsBackWithTheHostsPositionAndAddress() throws Exception {
		run("util.getCurrentLocation(function(s, lon, lat, a)"
				+ " where = table.concat({s, lon, lat, a.State, a.City, a.SubLocality, a.Address}, '|') end)");
		// The fix: step supplies longitude,latitude and then the address parts. The callback's
		// Address joins state, city, sublocality and street, giving 上海市上海黄浦区南京东路100号.
		Start.step("fix:121.5,31.25=上海市,上海,黄浦区,南京东路100号");
		// past the 3 s limit
		Start.step("wait:3500");
		// The status is 1, and table.concat renders the Lua numbers as 121.5 and 31.25.
		assertEquals("1|121.5|31.25|上海市|上海|黄浦区|上海市上海黄浦区南京东路100号", global("where"));
	}

	@Test
	public void currentLocationWithoutAnAddressCallsBackOnceAndWithLocationOffGivesMinusOne() throws Exception {
		// calls counts callback runs, so a second callback would show in the count.
		run("util.getCurrentLocation(function(s, lon, lat, a) calls = (calls or 0) + 1;"
				+ " where = s .. '|' .. lon .. '|' .. lat .. '|' .. tostring(a) end)");
		Start.step("fix:121.5,31.25");
		Start.step("wait:3500");
		// Without an address, the fourth argument is nil, and tostring gives "nil".
		assertEquals("1|121.5|31.25|nil", global("where"));
		// Even after waiting past the limit, the callback ran once.
		assertEquals(1.0, global("calls"));

		Start.step("location:off");
		run("util.getCurrentLocation(function(s) status = s end)");
		Start.step("wait:3000");
		// With location off, the callback receives -1, which reaches Java as a Double.
		assertEquals(-1.0, global("status"));
	}
}
