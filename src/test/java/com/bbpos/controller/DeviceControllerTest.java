/*
 * Robolectric tests that drive a DeviceController against an AudioJackReader plugged into the
 * audio jack, recording every DeviceListener callback through a dynamic proxy. Each test waits for
 * the callbacks it expects with await, which runs the main looper and polls; the events list
 * therefore acts as a queue of events not yet consumed. The proxy also answers the controller's
 * requests for time, amount, application, PIN and online result, so an EMV flow can run to its end
 * without the test stepping in.
 */
package com.bbpos.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bbpos.device.AudioJackReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's paths through the controller that the app's tests do not take (unplugging, a cancelled card
 * check, device errors), on the stand-in reader at the audio jack.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {
	private static final String TRACK2 = "6222021234567890=25122010000000000000";
	private final List<String> events = new ArrayList<String>();
	/**
	 * Only the last arguments of each event name are kept; a later event of the same name
	 * overwrites them.
	 */
	private final Map<String, Object[]> args = new HashMap<String, Object[]>();
	private AudioJackReader reader;
	private DeviceController controller;

	/** Records every event; answers the reader's requests as the app does. */
	private final DeviceListener listener = (DeviceListener) Proxy.newProxyInstance(
			DeviceListener.class.getClassLoader(), new Class<?>[] { DeviceListener.class }, (proxy, method, a) -> {
				// The event is recorded before any answer is sent, so a callback triggered by the
				// answer is listed after this one.
				events.add(method.getName());
				args.put(method.getName(), a);
				switch (method.getName()) {
				case "onRequestDateTime":
					// controller is the field that plugIn sets, so every answer goes to the
					// controller under test.
					controller.sendTerminalTime("250301093000");
					break;
				case "onPromptForAmount":
					controller.setAmount("1", "", "156", TransactionType.GOODS);
					break;
				case "onRequestSelectApplication":
					controller.selectApplication(1);
					break;
				case "onRequestPin":
					controller.requestPin("123456");
					break;
				case "onRequestOnlineProcess":
					controller.sendOnlineResult("8A023030");
					break;
				}
				// Returning null suits void callbacks; a listener method with a primitive result
				// would make the proxy throw NullPointerException.
				return null;
			});

	@Before
	public void plugIn() {
		Context context = RuntimeEnvironment.getApplication();
		reader = new AudioJackReader(context);
		reader.plug();
		controller = new DeviceController(context, listener);
		controller.init();
		controller.startListening();
		// Every test therefore starts with the plug event already consumed and the device known to
		// the controller.
		await("onDevicePlugged");
	}

	/** Runs the main looper until the listener got the event; answers its arguments. */
	private Object[] await(String event) {
		// At most 500 rounds with 10 ms sleeps, so an event gets roughly five seconds plus looper
		// time to arrive.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// remove takes only the first occurrence, so an event reported twice can be awaited
			// twice.
			if (events.remove(event)) {
				return args.get(event);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// fail always throws; the return below only satisfies the compiler.
		fail(event + " not reported; got " + events);
		return null;
	}

	private Hashtable<String, String> checkCard(String timeout) {
		Hashtable<String, String> value = new Hashtable<String, String>();
		value.put("checkCardTimeout", timeout);
		value.put("randomNumber", "2025030109300080");
		controller.checkCard(value);
		// checkCard returns only once the controller has reported that it is waiting for a card.
		await("onWaitingForCard");
		return value;
	}

	@Test
	public void unpluggingIsReportedAndLeavesNoDevice() {
		reader.unplug();
		await("onDeviceUnplugged");
		controller.getDeviceInfo();
		await("onNoDeviceDetected");
	}

	@Test
	public void aCardCheckIsCancelled() {
		checkCard("30");
		controller.cancelCheckCard();
		assertEquals(true, await("onCancelCheckCardResult")[0]);
		reader.swipe(TRACK2);
		// Waiting for onKsnInfo lets the controller process the swipe before the check that no
		// card event came.
		controller.getKsn();
		await("onKsnInfo");
		assertFalse(events.contains("onCardEvent"));
	}

	@Test
	public void deviceErrorsReachOnError() {
		// A one-second timeout makes the card check expire, and TIMEOUT must reach onError.
		checkCard("1");
		assertEquals(ErrorCode.TIMEOUT, await("onError")[0]);
		// The flag is set before the insert, so a later message of the EMV flow is corrupted: the
		// PIN request still arrives, followed by a CRC_ERROR.
		reader.corruptNextMessage = true;
		reader.insert(TRACK2, "BCTC CREDIT", "PBOC");
		controller.startEmv(new Hashtable<String, String>());
		await("onRequestPin");
		assertEquals(ErrorCode.CRC_ERROR, await("onError")[0]);
		byte[] frame = new Packet((byte) 0x2b, new byte[42]).transform();
		// Flipping the low bit of byte 7 of an otherwise valid frame, fed in directly, must be
		// reported as COMM_ERROR.
		frame[7] ^= 1;
		AudioPlayer.receive(frame);
		assertEquals(ErrorCode.COMM_ERROR, await("onError")[0]);
	}

	@Test
	public void anEmvStartWithoutAnOptionIsAPlainStart() {
		List<Packet> sent = new CopyOnWriteArrayList<Packet>();
		// Every outgoing frame is parsed into sent and then forwarded, so the reader still answers
		// as before.
		AudioPlayer.link = frame -> {
			sent.add(Packet.parse(frame));
			reader.send(frame);
		};
		// the app's start: no emvOption
		controller.startEmv(new Hashtable<String, String>());
		await("onStartEmvResult");
		// Null entries are skipped; the first 0x86 packet is the start command, and payload byte 1
		// must be 0 when no emvOption is given.
		Packet start = sent.stream().filter(p -> p != null && p.getCommand() == (byte) 0x86).findFirst().get();
		assertEquals(0, start.getPayload()[1]);
	}
}
