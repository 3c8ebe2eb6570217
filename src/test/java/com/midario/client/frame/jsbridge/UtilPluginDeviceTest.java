package com.midario.client.frame.jsbridge;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * util.scan and util.showMap from the pages that offer them, and util.getCurrentLocation, to what reaches the
 * page, the script or the screen; the host's camera, location and geocoder are Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilPluginDeviceTest {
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
		UiModuleTest.run(lua);
	}

	private static Object global(String name) {
		return ScriptManager.getInstance().getGlobal(name);
	}

	@Test
	public void aCodeScannedOnTheMobilePageFillsItsNumberAndTheContactsPhone() throws Exception {
		Start.step("lua:toFunctionPage('btnMobile')");
		Start.step("click:btnScan");
		Start.step("qr:13912345678");
		// the decoder finishes the scanner and MainMenu's onActivityResult fills the page's inputs
		assertEquals(host, Start.top());
		assertEquals("13912345678", ((TextView) Start.find("actvInput")).getText().toString());
		assertEquals("13912345678", ((TextView) Start.find("tfAttnPhone")).getText().toString());
	}

	@Test
	public void aBillsOfficeOpensTheMapCentredThereWithTheLocationMarkAndBackClosesIt() throws Exception {
		Start.step("lua:toFunctionPage('btnUfeeForm')");
		Start.step("click:btnBills");
		Start.step("click:ivLocate");
		MapView view = (MapView) Start.find("hp_baidu_mapview");
		Point at = view.getProjection().toPixels(new GeoPoint(39900000, 116400000), null);
		assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2), at);

		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// the red mark hangs from the centre point
		assertEquals(0xFFDC1E1E, screen.getPixel(at.x + 12, at.y + 12));

		Start.step("click:btnToPrevView");
		assertEquals(host, Start.top());
	}

	@Test
	public void currentLocationCallsBackWithTheHostsPositionAndAddress() throws Exception {
		run("util.getCurrentLocation(function(s, lon, lat, a)"
				+ " where = table.concat({s, lon, lat, a.State, a.City, a.SubLocality, a.Address}, '|') end)");
		Start.step("fix:121.5,31.25=上海市,上海,黄浦区,南京东路100号");
		// past the 3 s limit
		Start.step("wait:3500");
		assertEquals("1|121.5|31.25|上海市|上海|黄浦区|上海市上海黄浦区南京东路100号", global("where"));
	}

	@Test
	public void currentLocationWithoutAnAddressCallsBackOnceAndWithLocationOffGivesMinusOne() throws Exception {
		run("util.getCurrentLocation(function(s, lon, lat, a) calls = (calls or 0) + 1;"
				+ " where = s .. '|' .. lon .. '|' .. lat .. '|' .. tostring(a) end)");
		Start.step("fix:121.5,31.25");
		Start.step("wait:3500");
		assertEquals("1|121.5|31.25|nil", global("where"));
		assertEquals(1.0, global("calls"));

		Start.step("location:off");
		run("util.getCurrentLocation(function(s) status = s end)");
		Start.step("wait:3000");
		assertEquals(-1.0, global("status"));
	}
}
