package com.bbpos.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class TlvParserTest {
	@Test
	public void readsLongFormsAndRefusesBrokenData() {
		String value = String.format("%0300d", 0);
		List<TlvEntry> list = TlvParser.parse("DF0D01" + "0A" + "9F028196" + value + "5A0100");
		assertEquals(Arrays.asList("DF0D", "9F02", "5A"), Arrays.asList(list.get(0).tag, list.get(1).tag, list.get(2).tag));
		assertEquals("8196", list.get(1).length);
		assertEquals(value, TlvParser.find(list, "9f02").value);
		assertNull(TlvParser.find(list, "DF0E").value);
		assertNull(TlvParser.parse("DF0D020A"));
		assertNull(TlvParser.parse("DF"));
		assertTrue(new TlvParser(new byte[] {0x5A, (byte) 0x90}).error);
	}

	@Test
	public void encodesTheSettingsTheReaderTakes() {
		assertEquals("9F0206000000001234" + "5F360102" + "5F2A020156" + "9C0109",
				HexUtils.toTagged("12.34", "", "156", TransactionTypeValue.CASHBACK));
		assertNull(HexUtils.toTagged("1.2.3", null, "156", null));
		assertEquals("DF6002012C", HexUtils.toTagged("300", "DF60"));
		assertEquals("DF0E0106", HexUtils.toTagged(CheckCardModeValue.INSERT_OR_TAP, "DF0E"));
		assertNull(HexUtils.toTagged("12G4", "CA"));
	}
}
