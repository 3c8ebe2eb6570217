package com.bbpos.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {
	private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());
	private DeviceController reader;

	@Before
	public void plugInReader() {
		AudioTransport.track2 = "6222021234567890123=25122011234";
		AudioTransport.chip = false;
		AudioTransport.lose = 0;
		AudioTransport.reply = null;
		Context context = RuntimeEnvironment.getApplication();
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		reader = new DeviceController(context, (ChannelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ChannelListener.class}, (proxy, method, args) -> {
					calls.add(new Object[] {method.getName(), args});
					return null;
				}));
		ShadowLooper.idleMainLooper();
		reader.startAudio();
	}

	/** The arguments of the first call of the listener method, waiting for it up to 5 s. */
	private Object[] await(String name) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			synchronized (calls) {
				for (Object[] call : calls) {
					if (call[0].equals(name)) {
						return (Object[]) call[1];
					}
				}
			}
			Thread.sleep(10);
		}
		fail("no " + name + " in " + calls.size() + " calls");
		return null;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void deviceInfoComesInTwoBlocksAfterTheHandshake() throws Exception {
		reader.startPolling();
		Hashtable<String, String> info = (Hashtable<String, String>) await("onDataReceived")[0];
		assertEquals("2.05", info.get("firmwareVersion"));
		assertEquals("3.9", info.get("batteryLevel"));
		assertEquals("79", info.get("batteryPercentage"));
		assertEquals("true", info.get("isSupportedTrack2"));
		assertEquals("5A10000000000001", info.get("csn"));
		assertEquals("0101", AudioSession.remoteReader.deviceInfo);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aSwipeGivesTheTrackData() throws Exception {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("checkCardMode", CheckCardModeValue.SWIPE_OR_INSERT);
		params.put("checkCardTimeout", "30");
		params.put("randomNumber", "0123456789");
		reader.setParams(params);
		Object[] event = await("onCardEvent");
		Hashtable<String, String> card = (Hashtable<String, String>) event[1];
		assertEquals(CardReadResult.MCR, event[0]);
		assertEquals("622202XXXXXXXXX0123", card.get("maskedPAN"));
		assertEquals("2512", card.get("expiryDate"));
		assertEquals("0123456789", card.get("randomNumber"));
		assertEquals("BCD", card.get("trackEncoding"));
		assertTrue(card.get("encTrack2").startsWith("6222021234567890123D2512"));
	}

	@Test
	public void aLostBlockIsSentAgain() throws Exception {
		AudioTransport.lose = 1;
		reader.sendRequest();
		long start = System.currentTimeMillis();
		await("onHashtableData");
		assertTrue(System.currentTimeMillis() - start >= 900);
		assertEquals(0, AudioTransport.lose);
	}

	@Test
	public void replyErrorsReachTheListener() throws Exception {
		// a check card mode the SDK does not know
		AudioTransport.reply = HexUtils.toHex(Commands.CHECK_CARD_MODE) + "DF0E0109";
		reader.startPolling();
		assertEquals(ErrorCode.UNKNOWN, await("onDeviceError")[0]);
		calls.clear();
		// a command the reader does not have comes back with status 13
		Hashtable<Integer, String[]> apdus = new Hashtable<Integer, String[]>();
		apdus.put(1, new String[] {"15", "20250101120000", "00A4040000"});
		reader.sendTable(apdus);
		assertEquals(ErrorCode.CMD_NOT_SUPPORT, await("onDeviceError")[0]);
	}

	@Test
	public void tlvReadsLongFormsAndRefusesBrokenData() {
		String value = String.format("%0300d", 0);
		List<TlvEntry> list = TlvParser.parse("DF0D01" + "0A" + "9F028196" + value + "5A0100");
		assertEquals(Arrays.asList("DF0D", "9F02", "5A"), Arrays.asList(list.get(0).tag, list.get(1).tag, list.get(2).tag));
		assertEquals("8196", list.get(1).length);
		assertEquals(value, TlvParser.find(list, "9f02").value);
		assertNull(TlvParser.find(list, "DF0E").value);
		assertNull(TlvParser.parse("DF0D020A"));
		assertNull(TlvParser.parse("DF"));
		assertTrue(new TlvParser(new byte[] {0x5A, (byte) 0x90}).error);
		assertEquals("9F0206000000001234" + "5F360102" + "5F2A020156" + "9C0109",
				HexUtils.toTagged("12.34", "", "156", TransactionTypeValue.CASHBACK));
		assertNull(HexUtils.toTagged("1.2.3", null, "156", null));
		assertEquals("DF6002012C", HexUtils.toTagged("300", "DF60"));
	}
}
