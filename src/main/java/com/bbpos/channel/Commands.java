/*
 * Holds every protocol header as a named constant, grouped into sections by first byte, with the
 * second byte naming the message inside its group. Each constant is a static final array, but Java
 * still lets its bytes be written, and every user shares the same array, so a write into one would
 * change that header everywhere. A reply is found by pairing: a reader message such as
 * AMOUNT_REQUEST 31 00 is answered with AMOUNT_REQUEST_REPLY 31 01.
 */
package com.bbpos.channel;

/**
 * Two-byte headers of the reader protocol. The host's commands and the reader's messages have an
 * even second byte; the host's replies to reader messages have an odd one (the message plus one),
 * so they go out once, without a resend timer.
 */
final class Commands {
	// Device information
	static final byte[] DEFAULT_HEADER = {0x00, 0x00};
	/**
	 * Device information headers step the second byte by two (00, 02, 04 up to 0A), so each stays
	 * even and none reads as a reply.
	 */
	static final byte[] STATUS_REQUEST = {0x10, 0x00};
	static final byte[] DEVICE_INFO = {0x10, 0x02};
	static final byte[] KSN_READ = {0x10, 0x04};
	static final byte[] DEVICE_IDS = {0x10, 0x06};
	static final byte[] KSN_QUERY = {0x10, 0x08};
	static final byte[] STATUS_QUERY = {0x10, 0x0A};
	static final byte[] RESET = {0x11, 0x00};
	/**
	 * RESET plus one in the second byte (11 00 becomes 11 01), so by the parity rule it goes out
	 * once, with no resend timer.
	 */
	static final byte[] RESET_REPLY = {0x11, 0x01};
	// Card check
	static final byte[] CHECK_CARD_START = {0x20, 0x00};
	static final byte[] CARD_READ = {0x20, 0x02};
	static final byte[] CARD_READ_REPLY = {0x20, 0x03};
	static final byte[] CHECK_CARD_ENABLE = {0x20, 0x04};
	static final byte[] CHECK_CARD_MODE = {0x20, 0x06};
	static final byte[] CARD_MODE_QUERY_SHORT = {0x20, 0x08};
	/**
	 * CARD_MODE_QUERY_SHORT 20 08 and CARD_MODE_QUERY 20 10 are separate messages, each with its
	 * own odd reply one above it.
	 */
	static final byte[] CARD_MODE_QUERY_REPLY = {0x20, 0x09};
	static final byte[] CARD_CHECK_QUERY = {0x20, 0x0A};
	static final byte[] CARD_PRESENT_CHECK = {0x20, 0x0C};
	static final byte[] CARD_TAP_STATUS = {0x20, 0x0E};
	static final byte[] CARD_MODE_QUERY = {0x20, 0x10};
	static final byte[] CARD_MODE_REPLY = {0x20, 0x11};
	/**
	 * Card check messages also use the first bytes 0x21 and 0x22; only the second byte decides
	 * whether a header is a reply.
	 */
	static final byte[] CARD_READ_NOT_ALLOWED = {0x21, 0x00};
	static final byte[] PIN_OPTION = {0x21, 0x02};
	static final byte[] PIN_OPTION_QUERY = {0x21, 0x04};
	static final byte[] PIN_OPTION_REPLY = {0x21, 0x05};
	static final byte[] PAN_READ = {0x22, 0x00};
	static final byte[] PAN_REQUEST = {0x22, 0x02};
	static final byte[] PAN_REQUEST_REPLY = {0x22, 0x03};
	// EMV transaction
	static final byte[] START_EMV = {0x30, 0x00};
	static final byte[] EMV_START = {0x30, 0x02};
	static final byte[] EMV_START_REPLY = {0x30, 0x03};
	static final byte[] EMV_RESULT = {0x30, 0x04};
	static final byte[] EMV_RESULT_REPLY = {0x30, 0x05};
	static final byte[] EMV_RESULT_QUERY = {0x30, 0x06};
	static final byte[] EMV_STATUS = {0x30, 0x08};
	static final byte[] DISPLAY_MESSAGE = {0x30, 0x0A};
	static final byte[] DISPLAY_MESSAGE_REPLY = {0x30, 0x0B};
	static final byte[] OPTION_LIST = {0x30, 0x0C};
	static final byte[] OPTION_LIST_REPLY = {0x30, 0x0D};
	static final byte[] SELECT_OPTION_CHECK = {0x30, 0x0E};
	static final byte[] INTEGER_SETTING = {0x30, 0x10};
	static final byte[] TERMINAL_TIME = {0x30, 0x12};
	static final byte[] HOST_STATUS = {0x30, 0x14};
	static final byte[] HOST_STATUS_REPLY = {0x30, 0x15};
	static final byte[] STOP_REQUEST = {0x30, 0x16};
	static final byte[] STOP_REQUEST_REPLY = {0x30, 0x17};
	static final byte[] AMOUNT_REQUEST = {0x31, 0x00};
	static final byte[] AMOUNT_REQUEST_REPLY = {0x31, 0x01};
	static final byte[] PAYMENT_START = {0x31, 0x02};
	static final byte[] AMOUNT_DATA = {0x31, 0x04};
	static final byte[] AMOUNT_DATA_REPLY = {0x31, 0x05};
	// PIN and keypad
	static final byte[] PIN_ENTRY_START = {0x40, 0x00};
	static final byte[] PIN_ENTRY = {0x40, 0x02};
	static final byte[] PIN_ENTRY_REPLY = {0x40, 0x03};
	static final byte[] PIN_ENTRY_QUERY = {0x40, 0x04};
	static final byte[] PIN_BYPASS_ENABLE = {0x40, 0x06};
	static final byte[] PIN_BLOCK = {0x40, 0x08};
	static final byte[] PIN_BLOCK_REPLY = {0x40, 0x09};
	static final byte[] INPUT_REQUEST = {0x40, 0x0A};
	static final byte[] INPUT_REQUEST_REPLY = {0x40, 0x0B};
	static final byte[] CANCEL_PROMPT = {0x40, 0x0C};
	static final byte[] CANCEL_PROMPT_REPLY = {0x40, 0x0D};
	// Card data and APDUs
	static final byte[] ENCRYPTED_DATA_QUERY = {0x60, 0x00};
	static final byte[] ENCRYPTED_DATA_REQUEST = {0x60, 0x02};
	static final byte[] ENCRYPTED_DATA_REPLY = {0x60, 0x03};
	static final byte[] CARD_DATA_SEND = {0x61, 0x00};
	static final byte[] CARD_DATA_QUERY = {0x61, 0x02};
	static final byte[] APDU_REQUEST = {0x61, 0x04};
	static final byte[] ATR_QUERY = {0x61, 0x06};
	// Data, text and sound
	static final byte[] DATA_REQUEST = {0x70, 0x00};
	static final byte[] DATA_REQUEST_REPLY = {0x70, 0x01};
	static final byte[] RAW_DATA_REQUEST = {0x70, 0x02};
	static final byte[] RAW_DATA_REPLY = {0x70, 0x03};
	static final byte[] RAW_TEXT = {0x70, 0x04};
	static final byte[] SEND_TEXT = {0x70, 0x06};
	static final byte[] SOUND_QUERY = {0x70, 0x08};
	static final byte[] SENSOR_CHECK = {0x70, 0x0A};
	static final byte[] UPDATE_TAG = {0x71, 0x00};
	static final byte[] UPDATE_RESULT = {0x71, 0x02};
	static final byte[] UPDATE_RESULT_REPLY = {0x71, 0x03};
	/**
	 * Its second byte is odd, so it is handled as a reply like UPDATE_RESULT_REPLY and is sent
	 * once.
	 */
	static final byte[] UPDATE_RESULT_ERROR = {0x71, 0x05};
	/**
	 * POLL and IGNORED_RESPONSE share the first byte 0x7F, the highest group here; both are even,
	 * so they keep the resend timer that replies skip.
	 */
	static final byte[] POLL = {0x7F, 0x00};
	static final byte[] IGNORED_RESPONSE = {0x7F, 0x02};
}
