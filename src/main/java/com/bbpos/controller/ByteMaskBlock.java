/*
 * Subclass of BaseCommand that carries two bytes; transform packs them into a byte array through
 * HexUtil, and duplicate builds a new instance from the same two bytes.
 */
package com.bbpos.controller;

final class ByteMaskBlock extends BaseCommand {
	protected static final byte[] maskA = new byte[] { (byte) 0xe2, 0x2b, 0x54, (byte) 0xe0 };
	protected static final byte[] maskB = new byte[] { (byte) 0xe1, 0x41, (byte) 0xa6, 0x1b, (byte) 0xee, (byte) 0xfc, 0x1d, 0x17 };
	
	protected ByteMaskBlock(byte first, byte second) {
		super(first, second);
	}

	@Override
	protected final byte[] transform() {
		return HexUtil.toByteArray(firstByte(), secondByte());
	}
	
	@Override
	protected final BaseCommand duplicate() {
		return new ByteMaskBlock(firstByte(), secondByte());
	}

}
