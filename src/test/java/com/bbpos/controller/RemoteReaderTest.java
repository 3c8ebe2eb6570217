package com.bbpos.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import com.bbpos.channel.AudioTransport;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The reader jobs in remote mode that the app's own tests (CardReaderHandlerTest) do not check: the
 * controller hands over to the channel's reader, here the stand-in behind the channel's audio link.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteReaderTest {
	private final Map<String, Object[]> events = Collections.synchronizedMap(new HashMap<String, Object[]>());
	private DeviceController controller;

	/** Records every event. */
	private final DeviceListener listener = (DeviceListener) Proxy.newProxyInstance(
			DeviceListener.class.getClassLoader(), new Class<?>[] {DeviceListener.class}, (proxy, method, a) -> {
				events.put(method.getName(), a);
				return null;
			});

	@Before
	public void plugInRemoteReader() throws InterruptedException {
		AudioPlayer.link = null;
		AudioTransport.track2 = "6222021234567890=25122011234";
		AudioTransport.chip = false;
		AudioTransport.lose = 0;
		AudioTransport.reply = null;
		Context context = RuntimeEnvironment.getApplication();
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		controller = new DeviceController(context, listener);
		controller.startListening();
		for (int i = 0; i < 500 && !DeviceController.useRemoteReader; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(DeviceController.useRemoteReader);
	}

	@After
	public void unplug() {
		DeviceController.remoteReader.close();
		DeviceController.remoteReader = null;
		DeviceController.useRemoteReader = false;
	}

	/** Runs the main looper until the listener got the event, up to 5 s; answers its arguments. */
	private Object[] await(String event) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (events.containsKey(event)) {
				return events.remove(event);
			}
			Thread.sleep(10);
		}
		fail(event + " not reported; got " + events.keySet());
		return null;
	}

	@Test
	public void theEnteredPinComesBackAsItsBlock() throws Exception {
		controller.requestPin("1234");
		Object[] pin = await("onKsnEpb");
		assertEquals("FFFF9876543210E00001", pin[1]);
		assertEquals(16, ((String) pin[0]).length());
	}

	@Test
	public void aLostBlockIsResentAndTheCommandCompletes() throws Exception {
		AudioTransport.lose = 1;
		controller.getKsn();
		assertEquals("5A10000000000001", ((Hashtable<?, ?>) await("onKsnInfo")[0]).get("csn"));
		assertEquals(0, AudioTransport.lose);
	}

	@Test
	public void anUnknownReplyIsAnError() throws Exception {
		// CHECK_CARD_MODE with a mode code the SDK does not have
		AudioTransport.reply = "2006DF0E0109";
		controller.getDeviceInfo();
		assertEquals(ErrorCode.UNKNOWN, await("onError")[0]);
	}

	@Test
	public void anInputThatTimedOutIsReportedByItsResultAndNotAsTypedKeys() throws Exception {
		// INPUT_REQUEST with DF56 1: the reader's keypad input timed out
		AudioTransport.reply = "400ADF560101";
		controller.getDeviceInfo();
		assertEquals("TIMEOUT", await("onReversalData")[0]);
	}
}
