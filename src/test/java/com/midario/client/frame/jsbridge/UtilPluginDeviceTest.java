package com.midario.client.frame.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.brimenex.kafubao.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midario.client.frame.CaptureActivity;
import com.midario.client.frame.FrameActivity;
import com.midario.client.frame.HPMapView;
import com.midario.client.frame.util.BMapApiApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * util.scan, util.showMap and util.getCurrentLocation, from the script call to what reaches the script or the
 * screen; the host's camera, location and geocoder are Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilPluginDeviceTest {
	private FrameActivity host;

	@Before
	public void setUp() {
		host = UiModuleTest.start();
	}

	private static void run(String lua) throws Exception {
		UiModuleTest.run(lua);
	}

	private static Object global(String name) {
		return ScriptManager.getInstance().getGlobal(name);
	}

	/** Runs the main looper until the condition holds, letting worker threads (decoder, geocoder) work. */
	private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void scanDecodesTheQrCodeInTheCameraFrameAndHandsItsTextToTheScript() throws Exception {
		run("util.scan(function(text) scanned = text end)");
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(1073741822, request.requestCode);
		final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
		SurfaceView surface = capture.findViewById(R.id.scansurfaceview);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}

		// the camera's next preview frame (NV21) shows a QR code inside the viewfinder
		Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		Rect frame = capture.getCameraManager().getFramingRectInPreview();
		BitMatrix code = new QRCodeWriter().encode("6222020200112233", BarcodeFormat.QR_CODE, frame.width(), frame.height());
		byte[] yuv = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(yuv, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = frame.contains(x, y) && code.get(x - frame.left, y - frame.top);
				yuv[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(yuv);
		idleUntil(() -> capture.isFinishing());

		assertEquals(1073741822, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		// MainMenu.onActivityResult hands the scanned number on
		assertTrue(UtilPlugin.onScanResult(result.getStringExtra("number")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6222020200112233", global("scanned"));
	}

	@Test
	public void showMapOpensTheMapCentredThereWithTheLocationMarkAndBackClosesIt() throws Exception {
		run("util.showMap(121.47, 31.23)");
		Intent intent = shadowOf(host).getNextStartedActivity();
		HPMapView map = Robolectric.buildActivity(HPMapView.class, intent).setup().get();
		MapView view = map.findViewById(R.id.hp_baidu_mapview);
		Point at = view.getProjection().toPixels(new GeoPoint(31230000, 121470000), null);
		assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2), at);

		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// the red mark hangs from the centre point
		assertEquals(0xFFDC1E1E, screen.getPixel(at.x + 12, at.y + 12));

		map.findViewById(R.id.btnToPrevView).performClick();
		assertTrue(map.isFinishing());
	}

	private LocationManager locations() {
		return (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
	}

	private void locateAt(double lon, double lat, Address... found) throws Exception {
		Geocoder geocoder = ReflectionHelpers.getField(BMapApiApp.instance.mapManager, "geocoder");
		shadowOf(geocoder).setFromLocation(Arrays.asList(found));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lon);
		fix.setLatitude(lat);
		shadowOf(locations()).simulateLocation(fix);
		idleUntil(() -> global("where") != null);
		// past the 3 s limit
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	@Test
	public void currentLocationCallsBackWithTheHostsPositionAndAddress() throws Exception {
		run("util.getCurrentLocation(function(s, lon, lat, a)"
				+ " where = table.concat({s, lon, lat, a.State, a.City, a.SubLocality, a.Address}, '|') end)");
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("上海市");
		address.setLocality("上海");
		address.setSubLocality("黄浦区");
		address.setThoroughfare("南京东路");
		address.setSubThoroughfare("100号");
		locateAt(121.5, 31.25, address);
		assertEquals("1|121.5|31.25|上海市|上海|黄浦区|上海市上海黄浦区南京东路100号", global("where"));
	}

	@Test
	public void currentLocationWithoutAnAddressCallsBackOnceAndWithLocationOffGivesMinusOne() throws Exception {
		run("util.getCurrentLocation(function(s, lon, lat, a) calls = (calls or 0) + 1;"
				+ " where = s .. '|' .. lon .. '|' .. lat .. '|' .. tostring(a) end)");
		locateAt(121.5, 31.25);
		assertEquals("1|121.5|31.25|nil", global("where"));
		assertEquals(1.0, global("calls"));

		shadowOf(locations()).setLocationEnabled(false);
		run("util.getCurrentLocation(function(s) status = s end)");
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(-1.0, global("status"));
	}
}
