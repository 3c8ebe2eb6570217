package com.bbpos.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The reader jobs through the controller, on the stand-in reader at the audio jack.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {
	private static final String TRACK2 = "6222021234567890=25122010000000000000";
	private final List<String> events = new ArrayList<String>();
	private final Map<String, Object[]> args = new HashMap<String, Object[]>();
	private AudioJackReader reader;
	private DeviceController controller;

	/** Records every event; answers the reader's requests as the app does. */
	private final DeviceListener listener = (DeviceListener) Proxy.newProxyInstance(
			DeviceListener.class.getClassLoader(), new Class<?>[] { DeviceListener.class }, (proxy, method, a) -> {
				events.add(method.getName());
				args.put(method.getName(), a);
				switch (method.getName()) {
				case "onRequestDateTime":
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
		await("onDevicePlugged");
	}

	/** Runs the main looper until the listener got the event; answers its arguments. */
	private Object[] await(String event) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (events.remove(event)) {
				return args.get(event);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail(event + " not reported; got " + events);
		return null;
	}

	private Hashtable<String, String> checkCard(String timeout) {
		Hashtable<String, String> value = new Hashtable<String, String>();
		value.put("checkCardTimeout", timeout);
		value.put("randomNumber", "2025030109300080");
		controller.checkCard(value);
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

	@SuppressWarnings("unchecked")
	@Test
	public void deviceInfoCarriesTheBattery() {
		reader.batteryVolts = 3.75;
		controller.getDeviceInfo();
		Hashtable<String, String> info = (Hashtable<String, String>) await("onBatteryStatus")[0];
		assertEquals("3.75", info.get("batteryLevel"));
		assertEquals("54", info.get("batteryPercentage"));
		assertEquals("20120301000000001234", info.get("csn"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theKsnsAreRead() {
		controller.getKsn();
		Hashtable<String, String> ksn = (Hashtable<String, String>) await("onKsnInfo")[0];
		assertEquals("20120301000000001234", ksn.get("csn"));
		assertEquals("FFFF022012030100", ksn.get("trackKsn").substring(0, 16));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aSwipedCardGivesItsTrackData() {
		checkCard("30");
		reader.swipe(TRACK2);
		Object[] event = await("onCardEvent");
		assertEquals(EventType.MCR, event[0]);
		Hashtable<String, String> track = (Hashtable<String, String>) event[1];
		assertEquals("622202******7890", track.get("PAN"));
		assertEquals("201", track.get("serviceCode"));
		assertEquals("2025030109300080", track.get("randomNumber"));
		assertEquals(48, track.get("encTrack2").length());
	}

	@Test
	public void anInsertedChipCardGivesItsCardNumber() {
		reader.insert(TRACK2, "PBOC");
		checkCard("30");
		Object[] event = await("onCardEvent");
		assertEquals(EventType.ICC, event[0]);
		assertNull(event[1]);
		controller.getEmvCardNumber();
		assertEquals("622202XXXXXX7890", await("onReturnEmvCardNumber")[0]);
	}

	/** Starts the EMV transaction on an inserted card and answers each request of the reader. */
	private Object emvTransaction() {
		reader.insert(TRACK2, "BCTC CREDIT", "PBOC");
		Hashtable<String, String> value = new Hashtable<String, String>();
		value.put("terminalTime", "250301093000");
		controller.startEmv(value);
		assertEquals(ValueHolder.SUCCESS, await("onStartEmvResult")[0]);
		await("onRequestDateTime");
		await("onPromptForAmount");
		assertEquals(Arrays.asList("BCTC CREDIT", "PBOC"), await("onRequestSelectApplication")[0]);
		await("onRequestPin");
		assertEquals(16, ((String) await("onKsnEpb")[0]).length());
		String online = (String) await("onRequestOnlineProcess")[0];
		assertEquals(online.substring(online.indexOf("9F0206")), DeviceController.extractEncryptedData(online));
		Hashtable<String, String> tlv = DeviceController.decodeTlv(online);
		assertEquals("622202FFFFFF7890", tlv.get("maskedPAN"));
		assertEquals("000000000100", tlv.get("9f02"));
		assertEquals("0156", tlv.get("5f2a"));
		assertEquals("250301", tlv.get("9a"));
		return await("onTransactionResult")[0];
	}

	@Test
	public void anEmvTransactionIsApproved() {
		assertEquals(InfoHolder.APPROVED, emvTransaction());
		assertEquals(PromptType.APPROVED, await("onPromptMessage")[0]);
	}

	@Test
	public void aCardCheckIsCancelled() {
		checkCard("30");
		controller.cancelCheckCard();
		assertEquals(true, await("onCancelCheckCardResult")[0]);
		reader.swipe(TRACK2);
		controller.getKsn();
		await("onKsnInfo");
		assertFalse(events.contains("onCardEvent"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void anApduBatchReturnsEveryResponse() {
		Hashtable<Integer, String[]> batch = new Hashtable<Integer, String[]>();
		batch.put(1, new String[] { "15", "20250301093000", "801a1301082012101111245180" });
		batch.put(255, new String[] { "15", "20250301093000", "80fa050010" + "00112233445566778899aabbccddeeff" });
		controller.sendApduCommands(batch);
		Hashtable<Integer, String> responses = (Hashtable<Integer, String>) await("onEmvDataReturned")[0];
		assertEquals("9000", responses.get(1));
		assertEquals(20, responses.get(255).length());
		assertTrue(responses.get(255).endsWith("9000"));
	}

	@Test
	public void deviceErrorsReachOnError() {
		checkCard("1");
		assertEquals(ErrorCode.TIMEOUT, await("onError")[0]);
		reader.corruptNextMessage = true;
		reader.insert(TRACK2, "BCTC CREDIT", "PBOC");
		controller.startEmv(new Hashtable<String, String>());
		await("onRequestPin");
		assertEquals(ErrorCode.CRC_ERROR, await("onError")[0]);
		byte[] frame = new Packet((byte) 0x2b, new byte[42]).transform();
		frame[7] ^= 1;
		AudioPlayer.receive(frame);
		assertEquals(ErrorCode.COMM_ERROR, await("onError")[0]);
	}
}
