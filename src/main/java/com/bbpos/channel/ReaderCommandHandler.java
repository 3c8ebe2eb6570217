/*
 * Drives a card reader by exchanging framed TLV messages over a BluetoothChannel. Command methods
 * build hex TLV payloads (tag, length, value), wrap them in a Packet, remember it as pendingFrame
 * and queue it on the channel. Incoming bytes enter through onReceive, which checks the size and
 * checksum and reports low battery. It hands frames with status 0 to processResponse and turns
 * other statuses into a retry or an error. processResponse chooses a branch by header, reads tags,
 * often answers the reader with status 0 or 12 and reports results to the DeviceController
 * listener. Shared state covers the pending frame and its retry count, a stored payment amount,
 * the PAN-request flag and the chunk cursor set up by configureTags; initChannel must run before
 * any command.
 */
package com.bbpos.channel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Defines functions which trigger/stop actions in card reader.
 */
final class ReaderCommandHandler {

	/**
	 * Compared with "010000", which makes the ENTER_PIN display message (id 9) acknowledged but
	 * not reported, and with "030000", which makes startPayment send the amount at once instead of
	 * storing it.
	 */
	protected String transactionType = "";
	/**
	 * When true, a DEVICE_INFO reply only marks the listener connected instead of delivering the
	 * info table; requestStatus sets it back to false after queuing its request, so that reply
	 * delivers the full table.
	 */
	protected boolean isTrackReadPending = false;
	/** Product id the reader gave in the config reply (D3). */
	protected String deviceInfo = "";

	/**
	 * Set by requestPanRead. While it is set, CARD_READ, CARD_CHECK_QUERY and PAN_REQUEST replies
	 * report a PAN string instead of their usual callbacks. The CARD_READ and PAN_REQUEST branches
	 * clear it once they report, and startCheckCard clears it too.
	 */
	private boolean isPanRequested = false;
	/**
	 * Hex TLV amount payload built by startPayment and held until the reader's AMOUNT_REQUEST
	 * arrives. An empty string means nothing is waiting; the AMOUNT_REQUEST branch empties it once
	 * the frame is queued.
	 */
	private String pendingAmount = "";
	/**
	 * Set when the reader asks for an amount before one was stored, so the next startPayment sends
	 * PAYMENT_START at once and clears this flag.
	 */
	private boolean isAwaitingAmount = false;

	// dynamic tags
	private boolean isSendingChunks = false;

	/**
	 * Created by initChannel and set back to null by exitMode. Every command method checks it
	 * first and reports COMM_LINK_UNINITIALIZED while it is null.
	 */
	private BluetoothChannel commChannel;

	/**
	 * Receives all results and errors, and is asked through isHeadsetConnected before most frames
	 * go out.
	 */
	private DeviceController listener;
	/**
	 * Last frame queued, kept so that sendStatus can resend a copy with a new status and a POLL
	 * frame can queue it again. onReceive clears it on any valid frame whose header is not POLL,
	 * and clearPending clears it on demand.
	 */
	private Packet pendingFrame;

	/**
	 * Chunk state filled by configureTags, indexed alike by chunkIndex: ids holds the sorted table
	 * keys, tagValues the two-character first element of each entry, extraTagValues its
	 * 14-character second element and lastTagValues its hex third element.
	 */
	private int ids[];
	private String tagValues[];
	private String extraTagValues[];
	private String lastTagValues[];
	/**
	 * Elements after the third of an entry whose first element is "15"; sendPendingChunk sends
	 * them one by one after all indexed entries are answered.
	 */
	private String pendingChunks[];
	/**
	 * Reader replies gathered per key from ids during a chunk run, handed to onDone when the run
	 * ends.
	 */
	private Hashtable<Integer, String> responses;

	/**
	 * sendCount counts retries of pendingFrame since a command last set it to 0; chunkIndex is the
	 * next indexed entry to be answered; pendingChunkIndex is the next element of pendingChunks to
	 * send.
	 */
	private int sendCount, chunkIndex, pendingChunkIndex;

	/**
	 * Ascending table of 101 voltages, indices 0 to 100. The battery percentage is the highest
	 * index whose voltage the measured level exceeds, so a level at or below the first entry gives
	 * 0 and one above the last gives 100.
	 */
	private static final double batteryVoltages[] = { // for calculating the
														// battery percentage
	3.397, 3.442, 3.475, 3.500, 3.518, 3.534, 3.546, 3.555, 3.565, 3.573,
			3.579, 3.584, 3.588, 3.596, 3.601, 3.605, 3.609, 3.613, 3.618,
			3.621, 3.626, 3.629, 3.634, 3.637, 3.641, 3.644, 3.648, 3.651,
			3.654, 3.657, 3.661, 3.663, 3.665, 3.669, 3.672, 3.675, 3.678,
			3.681, 3.684, 3.688, 3.692, 3.695, 3.698, 3.702, 3.706, 3.710,
			3.714, 3.717, 3.721, 3.726, 3.730, 3.734, 3.738, 3.743, 3.748,
			3.753, 3.758, 3.763, 3.768, 3.773, 3.778, 3.784, 3.787, 3.795,
			3.801, 3.806, 3.812, 3.819, 3.823, 3.830, 3.837, 3.843, 3.850,
			3.856, 3.862, 3.869, 3.877, 3.884, 3.889, 3.899, 3.907, 3.914,
			3.922, 3.932, 3.940, 3.948, 3.955, 3.966, 3.975, 3.982, 3.993,
			4.002, 4.011, 4.022, 4.033, 4.043, 4.054, 4.066, 4.077, 4.092,
			4.110 };

	/**
	 * Creates an instance of ReaderCommandHandler.
	 * 
	 * @param listener
	 *            The listener for DeviceController.
	 */
	protected ReaderCommandHandler(DeviceController listener) {
		// No channel is opened here; initChannel must run before any command, or each command
		// reports COMM_LINK_UNINITIALIZED.
		this.listener = listener;
	}

	// resends the pending frame with the given status, reporting an error
	// once two retries have been used up
	private void sendStatus(byte sequence) {
		// Commands that build a new request set sendCount to 0, but sendCommand replies do not, so
		// a reply's retries share whatever is left from the last request. From 0, two copies can
		// go out; the third call reports the error instead of sending.
		if (sendCount < 2) {
			// With no pending frame the call sends and reports nothing, and sendCount is not
			// raised.
			if (pendingFrame != null) {
				sendCount++;
				// A copy is sent so that the stored frame keeps its own status for later retries
				// or a POLL resend.
				Packet packet = pendingFrame.copy();
				packet.setSequence(sequence);
				commChannel.enqueuePacket(packet);
			}
		} else {
			// Status 0 or 15 is what onReceive passes for a short frame, a bad size, a checksum
			// mismatch or the reader's status 15, so running out of those retries is reported as
			// CRC_ERROR. Any other status, such as 12 after a failed payload parse, gives
			// COMM_ERROR.
			if (sequence == (byte) 0 || sequence == (byte) 15) {
				listener.onError(ErrorCode.CRC_ERROR);
			} else {
				listener.onError(ErrorCode.COMM_ERROR);
			}
		}
	}

	// process card reader response
	private void processResponse(Packet response) {
		// The whole payload is converted to hex and split into TLV entries. Each branch then looks
		// tags up by name and treats a null value as a missing tag, either defaulting it or
		// letting Integer.parseInt fail into the branch's catch.
		List<TlvEntry> payloadList = TlvParser.parse(HexUtils.toHex(response
				.getPayload()));

		// payload parsing
		if (payloadList == null) {
			// Handled through sendStatus with status 12 rather than through a fresh reply, so it
			// shares the two-retry budget; no listener callback follows.
			sendStatus((byte) 12);
			return;
		}

		// target the appropriate response handler
		if (Arrays.equals(response.getHeader(), Commands.DEVICE_INFO)) {
			// Each DEVICE_INFO tag is read here. A null value is turned into an empty string
			// below, because Hashtable rejects null values and every table entry must be present.
			String productID = TlvParser.find(payloadList, "D3").value;
			String integrationMode = TlvParser.find(payloadList, "D4").value;
			String supportedTrackInfo = TlvParser
					.find(payloadList, "DF25").value;
			String supportedTrackInfo2 = TlvParser.find(payloadList, "DF3A").value;
			String processingCode = TlvParser.find(payloadList, "CD").value;
			String currentInterface = TlvParser.find(payloadList, "DF12").value;
			String versionInfo = TlvParser.find(payloadList, "D5").value;
			String bootloaderVersion = TlvParser.find(payloadList, "D6").value;
			String firmwareVersion = TlvParser.find(payloadList, "D7").value;
			String uid = TlvParser.find(payloadList, "D8").value;
			String batteryVoltage = TlvParser.find(payloadList, "D9").value;
			String charging = TlvParser.find(payloadList, "DA").value;
			String charge = TlvParser.find(payloadList, "DB").value;
			String keyKsn = TlvParser.find(payloadList, "DF05").value;
			String idleKsn = TlvParser.find(payloadList, "DF06").value;
			String keyKsnMC = TlvParser.find(payloadList, "DF07").value;
			String keyKsnMsr = TlvParser.find(payloadList, "DF08").value;
			String csn = TlvParser.find(payloadList, "DF31").value;
			String randomNumber = TlvParser.find(payloadList, "DF0F").value;
			String dukKsn = TlvParser.find(payloadList, "DF10").value;
			String dukRandomNumber = TlvParser.find(payloadList, "DF11").value;
			String nfcSupport = TlvParser.find(payloadList, "DF3F").value;
			String supportedTrack = TlvParser.find(payloadList, "DF40").value;

			if (productID == null) {
				productID = "";
			}
			if (integrationMode == null) {
				integrationMode = "";
			} else {
				// Text tags arrive hex-encoded and are turned back into a string with the platform
				// default charset; for example the hex pairs 41 42 become "AB".
				integrationMode = new String(HexUtils.toBytes(integrationMode));
			}
			String isSupportedTrack1;
			String isSupportedTrack2;
			String isSupportedTrack3;
			if (supportedTrack == null) {
				isSupportedTrack1 = "";
				isSupportedTrack2 = "";
				isSupportedTrack3 = "";
			} else {
				// DF40 carries one two-character flag per track, "01" giving "true" and anything
				// else "false"; for example "010001" gives track 1 "true", track 2 "false", track
				// 3 "true". The value needs at least six characters, or substring throws out of
				// this method.
				isSupportedTrack1 = ""
						+ supportedTrack.substring(0, 2).equals("01"); // track1
				isSupportedTrack2 = ""
						+ supportedTrack.substring(2, 4).equals("01"); // track2
				isSupportedTrack3 = ""
						+ supportedTrack.substring(4, 6).equals("01"); // track3
			}
			if (nfcSupport == null) {
				nfcSupport = "";
			} else {
				// NFC support (DF3F), USB connection (DB) and charging (DA) each use only their
				// first byte, "01" meaning "true".
				nfcSupport = ""
						+ nfcSupport.substring(0, 2).equals("01");
			}
			if (bootloaderVersion == null) {
				bootloaderVersion = "";
			} else {
				bootloaderVersion = new String(HexUtils.toBytes(bootloaderVersion));
			}
			if (firmwareVersion == null) {
				firmwareVersion = "";
			} else {
				firmwareVersion = new String(HexUtils.toBytes(firmwareVersion));
			}
			if (charge == null) {
				charge = "";
			} else {
				charge = ""
						+ charge.substring(0, 2).equals("01");
			}
			if (charging == null) {
				charging = "";
			} else {
				charging = ""
						+ charging.substring(0, 2).equals("01");
			}

			String batteryLevel = "";
			if (batteryVoltage != null) {
				// The raw D9 value is a hex integer multiplied by 1/47 * 69/5 * 3/4.096, about
				// 0.21505, rounded to a whole number and divided by 1000. For example "4000" is
				// 16384, which scales to 3523.40, rounds to 3523 and gives "3.523".
				batteryLevel = ""
						+ Math.round((Integer.parseInt(batteryVoltage, 16)
								/ (double) 47 * 69 / 5 * 3 / 4.096)) / 1000.0;
			}

			if (currentInterface == null) {
				currentInterface = "";
			} else {
				currentInterface = new String(HexUtils.toBytes(currentInterface));
			}
			if (keyKsn == null) {
				keyKsn = "";
			}
			if (keyKsnMC == null) {
				keyKsnMC = "";
			}
			if (idleKsn == null) {
				idleKsn = "";
			}
			if (csn == null) {
				csn = "";
			}
			if (uid == null) {
				uid = "";
			}

			String batteryPercentage = "";
			if (!batteryLevel.equals("")) {
				// Traced with 3.523: it exceeds 3.518 at index 4 but not 3.534 at index 5, so the
				// loop breaks there and the percentage is "4". Breaking at the first entry not
				// exceeded relies on the table being ascending.
				double voltage = Double.parseDouble(batteryLevel);
				int percentage = 0;
				for (int i = 0; i < batteryVoltages.length; i++) {
					if (voltage > batteryVoltages[i]) {
						percentage = i;
					} else {
						break;
					}
				}
				batteryPercentage = String.valueOf(percentage);
			}

			// store parsed contents to a table for delivery
			Hashtable<String, String> table = new Hashtable<String, String>();
			// Several keys differ from the local names: D4 goes out as formatID, DF12 as
			// hardwareVersion, DB as isUsbConnected, DA as isCharging, DF05 as pinKsn, DF07 as
			// trackKsn and DF06 as emvKsn.
			table.put("productId", productID);
			table.put("formatID", integrationMode);
			table.put("isSupportedTrack1", isSupportedTrack1);
			table.put("isSupportedTrack2", isSupportedTrack2);
			table.put("isSupportedTrack3", isSupportedTrack3);
			table.put("isSupportedNfc", nfcSupport);
			table.put("batteryPercentage", batteryPercentage);
			table.put("bootloaderVersion", bootloaderVersion);
			table.put("firmwareVersion", firmwareVersion);
			table.put("isUsbConnected", charge);
			table.put("isCharging", charging);
			table.put("batteryLevel", batteryLevel);
			table.put("hardwareVersion", currentInterface);
			table.put("pinKsn", keyKsn);
			table.put("trackKsn", keyKsnMC);
			table.put("emvKsn", idleKsn);
			table.put("csn", csn);
			table.put("uid", uid);

			// a pending track read only needs the ready state, not the info
			if (isTrackReadPending) {
				listener.setConnected(true);
			} else {
				listener.onDeviceInfo(table);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.RESET)) {
			// The reset is acknowledged to the reader before the listener hears of it.
			sendCommand(Commands.RESET_REPLY, (byte) 0);
			listener.onReset();
		} else if (Arrays
				.equals(response.getHeader(), Commands.DISPLAY_MESSAGE)) {
			try {
				DisplayMessage msg = null;

				// The message id is read as hex. A missing DF0D or a non-hex value throws and the
				// catch answers with status 12, as does an id with no case here, such as 0, 28 to
				// 30 or anything above 40.
				String messageId = TlvParser.find(payloadList, "DF0D").value;
				switch (Integer.parseInt(messageId, 16)) {
				case 1:
					msg = DisplayMessage.AMOUNT;
					break;
				case 2:
					msg = DisplayMessage.AMOUNT_OK_OR_NOT;
					break;
				case 3:
					msg = DisplayMessage.APPROVED;
					break;
				case 4:
					msg = DisplayMessage.CALL_YOUR_BANK;
					break;
				case 5:
					msg = DisplayMessage.CANCEL_OR_ENTER;
					break;
				case 6:
					msg = DisplayMessage.CARD_ERROR;
					break;
				case 7:
					msg = DisplayMessage.DECLINED;
					break;
				case 8:
					// Id 8 is only acknowledged; the listener is not told.
					sendCommand(Commands.DISPLAY_MESSAGE_REPLY, (byte) 0);
					return;
				case 9:
					// Id 9 is handled the same way as id 8 while transactionType is "010000";
					// otherwise it is reported as ENTER_PIN.
					if (transactionType.equals("010000")) {
						sendCommand(Commands.DISPLAY_MESSAGE_REPLY, (byte) 0);
						return;
					}
					msg = DisplayMessage.ENTER_PIN;
					break;
				case 10:
					msg = DisplayMessage.INCORRECT_PIN;
					break;
				case 11:
					msg = DisplayMessage.INSERT_CARD;
					break;
				case 12:
					msg = DisplayMessage.NOT_ACCEPTED;
					break;
				case 13:
					msg = DisplayMessage.PIN_OK;
					break;
				case 14:
					msg = DisplayMessage.PLEASE_WAIT;
					break;
				case 15:
					msg = DisplayMessage.PROCESSING_ERROR;
					break;
				case 16:
					msg = DisplayMessage.REMOVE_CARD;
					break;
				case 17:
					msg = DisplayMessage.USE_CHIP_READER;
					break;
				case 18:
					msg = DisplayMessage.USE_MAG_STRIPE;
					break;
				case 19:
					msg = DisplayMessage.TRY_AGAIN;
					break;
				case 20:
					msg = DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
					break;
				case 21:
					msg = DisplayMessage.TRANSACTION_TERMINATED;
					break;
				case 22:
					msg = DisplayMessage.TRY_ANOTHER_INTERFACE;
					break;
				case 23:
					msg = DisplayMessage.ONLINE_REQUIRED;
					break;
				case 24:
					msg = DisplayMessage.PROCESSING;
					break;
				case 25:
					msg = DisplayMessage.WELCOME;
					break;
				case 26:
					msg = DisplayMessage.MULTIPLE_CARDS_DETECTED;
					break;
				case 27:
					msg = DisplayMessage.CAPK_LOADING_FAILED;
					break;
				case 31:
					msg = DisplayMessage.LAST_PIN_TRY;
					break;
				case 32:
					msg = DisplayMessage.INSERT_OR_TAP_CARD;
					break;
				case 33:
					msg = DisplayMessage.SELECT_ACCOUNT;
					break;
				case 34:
					msg = DisplayMessage.APPROVED_PLEASE_SIGN;
					break;
				case 35:
					msg = DisplayMessage.TAP_CARD_AGAIN;
					break;
				// Ids 16 and 36 both map to REMOVE_CARD, and 26 and 40 both to
				// MULTIPLE_CARDS_DETECTED.
				case 36:
					msg = DisplayMessage.REMOVE_CARD;
					break;
				case 37:
					msg = DisplayMessage.AUTHORISING;
					break;
				case 38:
					msg = DisplayMessage.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD;
					break;
				case 39:
					msg = DisplayMessage.INSERT_OR_SWIPE_CARD;
					break;
				case 40:
					msg = DisplayMessage.MULTIPLE_CARDS_DETECTED;
					break;
				default:
					sendCommand(Commands.DISPLAY_MESSAGE_REPLY, (byte) 12);
					return;
				}
				// The acknowledgement with status 0 goes out before the listener callback.
				sendCommand(Commands.DISPLAY_MESSAGE_REPLY, (byte) 0);
				listener.onDisplayMessage(msg);
			} catch (Exception e) {
				sendCommand(Commands.DISPLAY_MESSAGE_REPLY, (byte) 12);
			}
		} else if (Arrays
				.equals(response.getHeader(), Commands.CHECK_CARD_MODE)) {
			// DF35 takes priority over DF0E: when DF35 is present only the enabled state is
			// reported, even if DF0E is also there, and with neither the listener gets UNKNOWN.
			// This branch sends no frame back to the reader.
			String status = TlvParser.find(payloadList, "DF35").value;
			String totalMessage = TlvParser.find(payloadList, "DF0E").value;

			if (status != null) {
				try {
					boolean isEnabled = true;
					switch (Integer.parseInt(status, 16)) {
					// In these status tags 0 means enabled and 1 disabled, the same meaning
					// setEnabled uses when it sends "00" or "01"; any other value reports UNKNOWN.
					case 0:
						isEnabled = true;
						break;
					case 1:
						isEnabled = false;
						break;
					default:
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}
					listener.onEnabledChanged(isEnabled);
				} catch (Exception e) {
					listener.onError(ErrorCode.UNKNOWN);
				}
				return;
			} else if (totalMessage != null) {
				try {
					CheckCardModeValue mode = null;

					// In this branch 3 is SWIPE_OR_INSERT and 4 is TAP; the CARD_MODE_QUERY_SHORT
					// branch maps 3 and 4 the other way round.
					switch (Integer.parseInt(totalMessage, 16)) {
					case 1:
						mode = CheckCardModeValue.SWIPE;
						break;
					case 2:
						mode = CheckCardModeValue.INSERT;
						break;
					case 3:
						mode = CheckCardModeValue.SWIPE_OR_INSERT;
						break;
					case 4:
						mode = CheckCardModeValue.TAP;
						break;
					case 5:
						mode = CheckCardModeValue.SWIPE_OR_TAP;
						break;
					case 6:
						mode = CheckCardModeValue.INSERT_OR_TAP;
						break;
					case 7:
						mode = CheckCardModeValue.SWIPE_OR_INSERT_OR_TAP;
						break;
					default:
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}
					listener.onCheckCardMode(mode);
				} catch (Exception e) {
					listener.onError(ErrorCode.UNKNOWN);
				}
				return;
			}
			listener.onError(ErrorCode.UNKNOWN);
		} else if (Arrays.equals(response.getHeader(), Commands.CARD_READ)) {
			// DF35 takes priority over DF50, and with neither the reader gets status 12. Every
			// path through this branch answers with a CARD_READ_REPLY frame.
			String status = TlvParser.find(payloadList, "DF35").value;
			String cardStatus = TlvParser.find(payloadList, "DE").value;
			String cardMode = TlvParser.find(payloadList, "DF50").value;
			String encryptionMode = TlvParser.find(payloadList, "CD").value;
			String formatID = TlvParser.find(payloadList, "C4").value;
			String maskedPAN = TlvParser.find(payloadList, "DF03").value;
			String cardholderName = TlvParser.find(payloadList, "5F20").value;
			String serviceCode = TlvParser.find(payloadList, "5F30").value;
			String expiryDate = TlvParser.find(payloadList, "5F24").value;
			String track1Length = TlvParser.find(payloadList, "D0").value;
			String track2Length = TlvParser.find(payloadList, "D1").value;
			String track3Length = TlvParser.find(payloadList, "D2").value;
			String track1Data = TlvParser.find(payloadList, "DF00").value;
			String track2Data = TlvParser.find(payloadList, "DF01").value;
			String randomNumber = TlvParser.find(payloadList, "CA").value;
			String tlv = TlvParser.find(payloadList, "DF41").value;
			String ksn = TlvParser.find(payloadList, "DF07").value;

			if (status != null) {
				boolean isEnabled = true;
				try {
					switch (Integer.parseInt(status, 16)) {
					case 0:
						isEnabled = true;
						break;
					case 1:
						isEnabled = false;
						break;
					default:
						sendCommand(Commands.CARD_READ_REPLY, (byte) 12);
						return;
					}

					// The acknowledgement of an enable change carries the payload DE0100: tag DE,
					// length 1, value 00.
					sendCommand(Commands.CARD_READ_REPLY, (byte) 0,
							HexUtils.toBytes("DE0100"));
					listener.onEnabledChanged(isEnabled);
				} catch (Exception e) {
					sendCommand(Commands.CARD_READ_REPLY, (byte) 12);
				}

				return;
			} else if (cardMode != null) {
				CardReadResult result = null;
				Hashtable<String, String> cardData = null;

				try {
					switch (Integer.parseInt(cardMode, 16)) {
					case 0:
						result = CardReadResult.NO_CARD;
						break;
					case 1:
						result = CardReadResult.ICC;
						break;
					case 2:
						result = CardReadResult.MCR;

						// When DF41 is present the magnetic card data arrives as nested TLV and is
						// parsed into a table; otherwise the table is built from the separate tags
						// below.
						if (tlv != null) {
							TlvParser parser = new TlvParser(
									HexUtils.toBytes(tlv));

							// Nested TLV that fails to parse is still acknowledged with status 0,
							// then reported as CRC_ERROR with no card data.
							if (parser.error) {
								sendCommand(Commands.CARD_READ_REPLY,
										(byte) 0);
								listener.onError(ErrorCode.CRC_ERROR);
								return;
							}

							cardData = parser.toTable();

							// With formatID "61" in the nested table, DF03 and 5F30 are both
							// required; if either is missing the frame is acknowledged and no
							// callback follows. The masked PAN is hex-decoded to text and the
							// service code cut to its first three characters.
							if (cardData.get("formatID").equals("61")) {
								if (maskedPAN == null || serviceCode == null) {
									sendCommand(Commands.CARD_READ_REPLY,
											(byte) 0);
									return;
								}
								cardData.put("maskedPAN",
										new String(HexUtils.toBytes(maskedPAN)));
								cardData.put("serviceCode",
										serviceCode.substring(0, 3));
							}
						} else {
							if (formatID == null) {
								formatID = "";
							} else {
								// F digits are shown as X and trailing X are then removed, so
								// "1234FFFF" becomes "1234" while an inner F stays as X.
								formatID = formatID.toUpperCase(Locale.ENGLISH)
										.replaceAll("F", "X");
							}
							while (formatID.endsWith("X")) {
								formatID = formatID.substring(0,
										formatID.length() - 1);
							}
							if (maskedPAN == null) {
								maskedPAN = "";
							}
							if (expiryDate == null) {
								expiryDate = "";
							}
							if (cardholderName == null) {
								cardholderName = "";
							}
							if (ksn == null) {
								ksn = "";
							}
							if (serviceCode == null) {
								serviceCode = "";
							}
							// each track value starts with its length byte,
							// followed by the encrypted track data
							String encTrack1 = "";
							String encTrack2 = "";
							String encTrack3 = "";
							if (track1Length == null) {
								track1Length = "";
							} else {
								// Traced: a D0 value starting "0A" gives track1Length "10" and
								// encTrack1 the characters after those two. A value shorter than
								// two characters makes substring throw, which the catch answers
								// with status 12.
								encTrack1 = track1Length.substring(2);
								track1Length = ""
										+ Integer.parseInt(
												track1Length.substring(0, 2),
												16);
							}
							if (track2Length == null) {
								track2Length = "";
							} else {
								encTrack2 = track2Length.substring(2);
								track2Length = ""
										+ Integer.parseInt(
												track2Length.substring(0, 2),
												16);
							}
							if (track3Length == null) {
								track3Length = "";
							} else {
								encTrack3 = track3Length.substring(2);
								track3Length = ""
										+ Integer.parseInt(
												track3Length.substring(0, 2),
												16);
							}
							if (encryptionMode == null) {
								encryptionMode = "";
							} else {
								// Bit 3 of the second byte of CD chooses the label: "0008" gives 1
								// and "BCD", "0000" gives 0 and "ASCII". A CD value shorter than
								// two bytes throws into the catch.
								encryptionMode = ""
										+ ((HexUtils.toBytes(encryptionMode)[1] >> 3) & 0x1);
								if (encryptionMode.equals("1")) {
									encryptionMode = "BCD";
								} else {
									encryptionMode = "ASCII";
								}
							}
							if (randomNumber == null) {
								randomNumber = "";
							}

							// Fields this path has no source for are filled with empty strings, so
							// the table holds the same keys on every read that takes this path.
							cardData = new Hashtable<String, String>();
							cardData.put("formatID", "");
							cardData.put("maskedPAN", formatID);
							cardData.put("PAN", maskedPAN);
							cardData.put("expiryDate", expiryDate);
							cardData.put("cardholderName", cardholderName);
							cardData.put("ksn", ksn);
							cardData.put("serviceCode", serviceCode);
							cardData.put("track1Length", track1Length);
							cardData.put("track2Length", track2Length);
							cardData.put("track3Length", track3Length);
							cardData.put("encTracks", "");
							cardData.put("encTrack1", encTrack1);
							cardData.put("encTrack2", encTrack2);
							cardData.put("encTrack3", encTrack3);
							cardData.put("partialTrack", "");
							cardData.put("track1Status", "");
							cardData.put("track2Status", "");
							cardData.put("track3Status", "");
							cardData.put("productType", "");
							cardData.put("trackEncoding", encryptionMode);
							cardData.put("finalMessage", "");
							cardData.put("randomNumber", randomNumber);
							cardData.put("encWorkingKey", "");
						}

						break;
					case 3:
						result = CardReadResult.TAP_CARD_DETECTED;
						break;
					// This mode is acknowledged with status 0 and reported as INPUT_INVALID
					// instead of a card result; modes with no case get status 12 and no callback.
					case 250:
						sendCommand(Commands.CARD_READ_REPLY, (byte) 0);
						listener.onError(ErrorCode.INPUT_INVALID);
						return;
					case 252:
						result = CardReadResult.MAG_HEAD_FAIL;
						break;
					case 254:
						result = CardReadResult.BAD_SWIPE;
						break;
					case 255:
						result = CardReadResult.NOT_ICC;
						break;
					default:
						sendCommand(Commands.CARD_READ_REPLY, (byte) 12);
						return;
					}

					// Each known result is acknowledged with status 0 before the listener is told.
					sendCommand(Commands.CARD_READ_REPLY, (byte) 0);
					// For a PAN request only an MCR result yields a PAN: the PAN entry of
					// cardData, or its maskedPAN entry when PAN is empty or absent. Every other
					// result reports an empty string.
					if (isPanRequested) {
						isPanRequested = false;
						String pan = "";
						if (result == CardReadResult.MCR) {
							pan = cardData.get("PAN");
							String maskedPan = cardData.get("maskedPAN");

							if (pan == null || pan.equals("")) {
								if (maskedPan == null || maskedPan.equals("")) {
									pan = "";
								} else {
									pan = maskedPan;
								}
							}
						}
						listener.onCardRead(result, pan);
					} else {
						listener.onCardRead(result, cardData);
					}
				} catch (Exception e) {
					sendCommand(Commands.CARD_READ_REPLY, (byte) 12);
				}
				return;
			}
			sendCommand(Commands.CARD_READ_REPLY, (byte) 12);
		} else if (Arrays.equals(response.getHeader(),
				Commands.CARD_MODE_QUERY_SHORT)) {
			// Unlike CHECK_CARD_MODE, this branch answers the reader with status 0 or 12 and maps
			// 3 to TAP and 4 to SWIPE_OR_INSERT.
			String totalMessage = TlvParser.find(payloadList, "DF0E").value;

			if (totalMessage != null) {
				try {
					CheckCardModeValue mode = null;

					switch (Integer.parseInt(totalMessage, 16)) {
					case 1:
						mode = CheckCardModeValue.SWIPE;
						break;
					case 2:
						mode = CheckCardModeValue.INSERT;
						break;
					case 3:
						mode = CheckCardModeValue.TAP;
						break;
					case 4:
						mode = CheckCardModeValue.SWIPE_OR_INSERT;
						break;
					case 5:
						mode = CheckCardModeValue.SWIPE_OR_TAP;
						break;
					case 6:
						mode = CheckCardModeValue.INSERT_OR_TAP;
						break;
					case 7:
						mode = CheckCardModeValue.SWIPE_OR_INSERT_OR_TAP;
						break;
					default:
						sendCommand(Commands.CARD_MODE_QUERY_REPLY,
								(byte) 12);
						return;
					}

					sendCommand(Commands.CARD_MODE_QUERY_REPLY, (byte) 0);
					listener.onCheckCardMode(mode);
				} catch (Exception e) {
					sendCommand(Commands.CARD_MODE_QUERY_REPLY,
							(byte) 12);
				}
				return;
			}
			sendCommand(Commands.CARD_MODE_QUERY_REPLY, (byte) 12);
		} else if (Arrays.equals(response.getHeader(),
				Commands.PIN_ENTRY_QUERY)) {
			// DF35 value 0 is reported as a cancelled PIN entry with no data and DE value 1 as
			// CMD_NOT_AVAILABLE; the other value of each tag is silent. Nothing is sent back to
			// the reader.
			String status = TlvParser.find(payloadList, "DF35").value;
			String status2 = TlvParser.find(payloadList, "DE").value;

			if (status != null) {
				try {
					boolean isEnabled = true;
					switch (Integer.parseInt(status, 16)) {
					case 0:
						isEnabled = true;
						break;
					case 1:
						isEnabled = false;
						break;
					default:
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}

					if (isEnabled) {
						listener.onPinResult(PinResult.CANCEL, null);
					}
				} catch (Exception e) {
					listener.onError(ErrorCode.UNKNOWN);
				}
				return;
			} else if (status2 != null) {
				try {
					boolean isEnabled = true;
					switch (Integer.parseInt(status2, 16)) {
					case 0:
						isEnabled = true;
						break;
					case 1:
						isEnabled = false;
						break;
					default:
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}

					if (!isEnabled) {
						listener.onError(ErrorCode.CMD_NOT_AVAILABLE);
					}
				} catch (Exception e) {
					listener.onError(ErrorCode.UNKNOWN);
				}
				return;
			}
			listener.onError(ErrorCode.UNKNOWN);
		} else if (Arrays.equals(response.getHeader(), Commands.PIN_ENTRY)) {
			String pinEntryResult = TlvParser.find(payloadList, "DF51").value;
			String pinEntryPB = TlvParser.find(payloadList, "CE").value;
			String pinEntryKSN = TlvParser.find(payloadList, "DF05").value;

			// DF51 is required; CE and DF05 are optional and are added under epb and ksn only when
			// present, so the table may be empty.
			if (pinEntryResult == null) {
				sendCommand(Commands.PIN_ENTRY_REPLY, (byte) 12);
				return;
			}

			PinResult result = null;

			try {
				switch (Integer.parseInt(pinEntryResult, 16)) {
				case 0:
					result = PinResult.ENTERED;
					break;
				case 1:
					result = PinResult.CANCEL;
					break;
				case 2:
					result = PinResult.TIMEOUT;
					break;
				case 3:
					result = PinResult.KEY_ERROR;
					break;
				case 4:
					result = PinResult.BYPASS;
					break;
				case 5:
					result = PinResult.WRONG_PIN_LENGTH;
					break;
				case 6:
					result = PinResult.INCORRECT_PIN;
					break;
				default:
					sendCommand(Commands.PIN_ENTRY_REPLY, (byte) 12);
					return;
				}

				Hashtable<String, String> table = new Hashtable<String, String>();
				if (pinEntryPB != null) {
					table.put("epb", pinEntryPB);
				}
				if (pinEntryKSN != null) {
					table.put("ksn", pinEntryKSN);
				}
				sendCommand(Commands.PIN_ENTRY_REPLY, (byte) 0);
				listener.onPinResult(result, table);
			} catch (Exception e) {
				sendCommand(Commands.PIN_ENTRY_REPLY, (byte) 12);
			}
		} else if (Arrays.equals(response.getHeader(),
				Commands.ENCRYPTED_DATA_QUERY)) {
			// DE 0 requires both DF1F and DF06, reporting UNKNOWN if either is missing; DE 1
			// reports with an empty table. A missing DE fails parsing and reports UNKNOWN. This
			// branch sends no reply, unlike ENCRYPTED_DATA_REQUEST below, which applies the same
			// rules and answers the reader.
			String cardStatus = TlvParser.find(payloadList, "DE").value;
			String encryptedData = TlvParser.find(payloadList, "DF1F").value;
			String encryptedDataKsn = TlvParser.find(payloadList, "DF06").value;

			boolean isEnabled = true;

			try {
				switch (Integer.parseInt(cardStatus, 16)) {
				case 0:
					isEnabled = true;
					break;
				case 1:
					isEnabled = false;
					break;
				default:
					listener.onError(ErrorCode.UNKNOWN);
					return;
				}
				Hashtable<String, String> table = new Hashtable<String, String>();
				if (isEnabled) {
					if (encryptedData == null || encryptedDataKsn == null) {
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}

					table.put("encryptedData", encryptedData);
					table.put("ksn", encryptedDataKsn);
				}

				listener.onEncryptedData(isEnabled, table);
			} catch (Exception e) {
				listener.onError(ErrorCode.UNKNOWN);
			}
		} else if (Arrays.equals(response.getHeader(),
				Commands.ENCRYPTED_DATA_REQUEST)) {
			String cardStatus = TlvParser.find(payloadList, "DE").value;
			String encryptedData = TlvParser.find(payloadList, "DF1F").value;
			String encryptedDataKsn = TlvParser.find(payloadList, "DF06").value;

			boolean isEnabled = true;

			try {
				switch (Integer.parseInt(cardStatus, 16)) {
				case 0:
					isEnabled = true;
					break;
				case 1:
					isEnabled = false;
					break;
				default:
					sendCommand(Commands.ENCRYPTED_DATA_REPLY,
							(byte) 12);
					return;
				}
				Hashtable<String, String> table = new Hashtable<String, String>();
				if (isEnabled) {
					if (encryptedData == null || encryptedDataKsn == null) {
						sendCommand(Commands.ENCRYPTED_DATA_REPLY,
								(byte) 12);
						return;
					}

					table.put("encryptedData", encryptedData);
					table.put("ksn", encryptedDataKsn);
				}

				sendCommand(Commands.ENCRYPTED_DATA_REPLY, (byte) 0);
				listener.onEncryptedData(isEnabled, table);
			} catch (Exception e) {
				sendCommand(Commands.ENCRYPTED_DATA_REPLY, (byte) 12);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.STOP_REQUEST)) {
			// The stop is acknowledged before onCancelled.
			sendCommand(Commands.STOP_REQUEST_REPLY, (byte) 0);
			listener.onCancelled();
		} else if (Arrays.equals(response.getHeader(),
				Commands.IGNORED_RESPONSE)) {
			// no action for this response
		} else if (Arrays.equals(response.getHeader(),
				Commands.CARD_PRESENT_CHECK)) {
			// Only DE 1 produces a callback, as INPUT_INVALID; DE 0 and a missing DE are silent,
			// and no reply is sent.
			String cardStatus = TlvParser.find(payloadList, "DE").value;

			if (cardStatus != null) {
				try {
					boolean isEnabled = true;

					switch (Integer.parseInt(cardStatus, 16)) {
					case 0:
						isEnabled = true;
						break;
					case 1:
						isEnabled = false;
						break;
					default:
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}

					if (!isEnabled) {
						listener.onError(ErrorCode.INPUT_INVALID);
					}
				} catch (Exception e) {
					listener.onError(ErrorCode.UNKNOWN);
				}
			}
		} else if (Arrays
				.equals(response.getHeader(), Commands.AMOUNT_REQUEST)) {
			// The request is acknowledged first. A stored amount goes out now as PAYMENT_START
			// with a fresh retry count; without one, the flag is set so the next startPayment
			// sends at once, and the listener is asked for the amount.
			sendCommand(Commands.AMOUNT_REQUEST_REPLY, (byte) 0);

			if (!pendingAmount.equals("")) { // amount was previously set
				sendCount = 0;
				pendingFrame = new Packet(Commands.PAYMENT_START, (byte) 0, (byte) 0,
						HexUtils.toBytes(pendingAmount));
				pendingAmount = "";
				commChannel.enqueuePacket(pendingFrame);
			} else {
				isAwaitingAmount = true;
				listener.onAmountRequested();
			}
		} else if (Arrays.equals(response.getHeader(),
				Commands.SELECT_OPTION_CHECK)) {
			// Same shape as CARD_PRESENT_CHECK, but DE 1 reports CMD_NOT_AVAILABLE.
			String optionStatus = TlvParser.find(payloadList, "DE").value;

			if (optionStatus != null) {
				try {
					boolean isEnabled = true;

					switch (Integer.parseInt(optionStatus, 16)) {
					case 0:
						isEnabled = true;
						break;
					case 1:
						isEnabled = false;
						break;
					default:
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}

					if (!isEnabled) {
						listener.onError(ErrorCode.CMD_NOT_AVAILABLE);
					}
				} catch (Exception e) {
					listener.onError(ErrorCode.UNKNOWN);
				}
			}
		} else if (Arrays.equals(response.getHeader(), Commands.OPTION_LIST)) {
			String optionString = TlvParser.find(payloadList, "DF27").value;
			String defaultIndex = TlvParser.find(payloadList, "DF3E").value;

			if (optionString == null || defaultIndex == null) {
				sendCommand(Commands.OPTION_LIST_REPLY, (byte) 12);
				return;
			}

			// DF27 holds strings each ended by a zero byte, and runs of zeros add no empty
			// entries: 41 00 00 42 00 gives "A" and "B". Bytes after the last zero stay in the
			// buffer and are not added.
			byte[] opStringByte = HexUtils.toBytes(optionString);
			List<String> list = new ArrayList<String>();
			ByteArrayOutputStream opString = new ByteArrayOutputStream();

			for (int i = 0; i < opStringByte.length; i++) { // add zero-separated
															// strings to list
				if (opStringByte[i] == 0) { // separator
					if (opString.size() > 0) {
						list.add(new String(opString.toByteArray()));
						opString.reset();
					}
					continue;
				}
				opString.write(opStringByte[i]);
			}

			if (list.size() == 0) { // no option strings found
				sendCommand(Commands.OPTION_LIST_REPLY, (byte) 12);
				return;
			}

			boolean optionListStatus = true;
			try {
				// DF3E 0 delivers false and 1 delivers true; other values or a non-hex value get
				// status 12 and the list is dropped.
				switch (Integer.parseInt(defaultIndex, 16)) {
				case 0:
					optionListStatus = false;
					break;
				case 1:
					optionListStatus = true;
					break;
				default:
					sendCommand(Commands.OPTION_LIST_REPLY, (byte) 12);
					return;
				}
			} catch (Exception e) {
				sendCommand(Commands.OPTION_LIST_REPLY, (byte) 12);
				return;
			}

			sendCommand(Commands.OPTION_LIST_REPLY, (byte) 0);
			listener.onOptionList(list, optionListStatus);
			return;
		} else if (Arrays.equals(response.getHeader(), Commands.STATUS_QUERY)) {

		} else if (Arrays
				.equals(response.getHeader(), Commands.HOST_STATUS)) {
			// Acknowledged before onHostStatus, the same order as the RESET and STOP_REQUEST
			// branches.
			sendCommand(Commands.HOST_STATUS_REPLY, (byte) 0);
			listener.onHostStatus();
		} else if (Arrays
				.equals(response.getHeader(), Commands.CARD_TAP_STATUS)) {

		} else if (Arrays.equals(response.getHeader(), Commands.DATA_REQUEST)) {
			// Only the first present of DF3B, DF3C and DF3D is delivered, in that order. Here the
			// acknowledgement follows the callback, unlike most branches.
			String rawData = TlvParser.find(payloadList, "DF3B").value;
			String rawDataHex = TlvParser.find(payloadList, "DF3C").value;
			String rawDataBytes = TlvParser.find(payloadList, "DF3D").value;

			if (rawData != null) {
				listener.onDataString(rawData);
			} else if (rawDataHex != null) {
				listener.onDataHex(rawDataHex);
			} else if (rawDataBytes != null) {
				listener.onDataBytes(rawDataBytes);
			} else {
				sendCommand(Commands.DATA_REQUEST_REPLY, (byte) 12);
				return;
			}
			sendCommand(Commands.DATA_REQUEST_REPLY, (byte) 0);
		} else if (Arrays.equals(response.getHeader(),
				Commands.EMV_RESULT_QUERY)) {

		} else if (Arrays.equals(response.getHeader(), Commands.EMV_RESULT)) {
			// Results 0 to 14 and 20 are known; any other value, including 15 to 19, is answered
			// with status 12 and not reported.
			String emvOpResult = TlvParser.find(payloadList, "DF2A").value;
			String emvTVR = TlvParser.find(payloadList, "9F04").value;

			if (emvOpResult != null) {
				try {
					EmvResult result = null;
					switch (Integer.parseInt(emvOpResult, 16)) {
					case 0:
						result = EmvResult.APPROVED;
						break;
					case 1:
						result = EmvResult.TERMINATED;
						break;
					case 2:
						result = EmvResult.DECLINED;
						break;
					case 3:
						result = EmvResult.CANCEL;
						break;
					case 4:
						result = EmvResult.CAPK_FAIL;
						break;
					case 5:
						result = EmvResult.NOT_ICC;
						break;
					case 6:
						result = EmvResult.CARD_BLOCKED;
						break;
					case 7:
						result = EmvResult.DEVICE_ERROR;
						break;
					case 8:
						result = EmvResult.CARD_NOT_SUPPORTED;
						break;
					case 9:
						result = EmvResult.MISSING_MANDATORY_DATA;
						break;
					case 10:
						result = EmvResult.NO_EMV_APPS;
						break;
					case 11:
						result = EmvResult.INVALID_ICC_DATA;
						break;
					case 12:
						result = EmvResult.CONDITION_NOT_SATISFIED;
						break;
					case 13:
						result = EmvResult.APPLICATION_BLOCKED;
						break;
					case 14:
						result = EmvResult.NOT_ACCEPTED;
						break;
					case 20:
						result = EmvResult.ICC_CARD_REMOVED;
						break;
					default:
						sendCommand(Commands.EMV_RESULT_REPLY, (byte) 12);
						return;
					}
					sendCommand(Commands.EMV_RESULT_REPLY, (byte) 0);
					listener.onEmvResult(result);
				} catch (Exception e) {
					sendCommand(Commands.EMV_RESULT_REPLY, (byte) 12);
				}
			} else {
				sendCommand(Commands.EMV_RESULT_REPLY, (byte) 12);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.EMV_START)) {
			// Acknowledged before onEmvStart.
			sendCommand(Commands.EMV_START_REPLY, (byte) 0);			
			listener.onEmvStart();
		} else if (Arrays.equals(response.getHeader(), Commands.EMV_STATUS)) {

		} else if (Arrays.equals(response.getHeader(),
				Commands.CARD_CHECK_QUERY)) {
			// DF35 0 means no card was found: an empty PAN is reported when a PAN was requested,
			// otherwise onCardCheck(false, ""). The PAN flag is left set here, and DF35 1 is
			// silent.
			String status = TlvParser.find(payloadList, "DF35").value;

			if (status != null) {
				try {
					boolean isEnabled = true;
					switch (Integer.parseInt(status, 16)) {
					case 0:
						isEnabled = true;
						break;
					case 1:
						isEnabled = false;
						break;
					default:
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}

					if (isEnabled) {
						if (isPanRequested) {
							listener.onPan("");
						} else {
							listener.onCardCheck(false, "");
						}
					}
				} catch (Exception e) {
					listener.onError(ErrorCode.UNKNOWN);
				}
			}
		} else if (Arrays.equals(response.getHeader(), Commands.PAN_REQUEST)) {
			// The reply is acknowledged before DF46 is examined, whatever it holds.
			String panBlock = TlvParser.find(payloadList, "DF46").value;

			sendCommand(Commands.PAN_REQUEST_REPLY, (byte) 0);
			if (panBlock != null && panBlock.length() > 0) {
				if (isPanRequested) {
					isPanRequested = false;
					try {
						// The block is parsed into a table keyed by tag and the PAN taken from 5A,
						// else from C4. f and F digits become X and trailing X are removed, so
						// "123456FFFF" becomes "123456"; any parse failure reports an empty PAN.
						Hashtable<String, String> cardData = DeviceController.parseTable(panBlock);
						String pan = cardData.get("5A");
						if (pan == null) {
							pan = cardData.get("C4");
						}

						if (pan == null) {
							pan = "";
						}

						pan = pan.replaceAll("f", "X").replaceAll("F", "X");

						while (pan.endsWith("X")) {
							pan = pan.substring(0, pan.length() - 1);
						}

						listener.onPan(pan);
					} catch (Exception e) {
						listener.onPan("");
					}
				} else {
					// Without a PAN request the raw block is passed on unparsed.
					listener.onCardCheck(true, panBlock);
				}
			} else {
				if (isPanRequested) {
					isPanRequested = false;
					listener.onPan("");
				} else {
					// An empty or missing block reports no card, with null as the block.
					listener.onCardCheck(false, (String) null);
				}
			}
		} else if (Arrays
				.equals(response.getHeader(), Commands.RAW_DATA_REQUEST)) {
			sendCommand(Commands.RAW_DATA_REPLY, (byte) 0);
			// The whole payload goes to the listener as hex with no tag lookup, though the TLV
			// parse at the top must still have succeeded for this branch to be reached.
			listener.onRawBytes(HexUtils.toHex(response.getPayload()));
		} else if (Arrays.equals(response.getHeader(), Commands.KSN_QUERY)) {

		} else if (Arrays.equals(response.getHeader(), Commands.DEVICE_IDS)) {
			// These are the five tags requestKsnData asks for. DF05, DF06, DF07 and D8 are
			// required, reporting UNKNOWN if any is missing; DF31 defaults to empty.
			String keyKsn = TlvParser.find(payloadList, "DF05").value;
			String idleKsn = TlvParser.find(payloadList, "DF06").value;
			String keyKsnMc = TlvParser.find(payloadList, "DF07").value;
			String credentialId = TlvParser.find(payloadList, "D8").value;
			String csn = TlvParser.find(payloadList, "DF31").value;

			if (keyKsn == null || idleKsn == null || keyKsnMc == null
					|| credentialId == null) {
				listener.onError(ErrorCode.UNKNOWN);
				return;
			}

			if (csn == null) {
				csn = "";
			}

			Hashtable<String, String> table = new Hashtable<String, String>();
			table.put("pinKsn", keyKsn);
			table.put("emvKsn", idleKsn);
			table.put("trackKsn", keyKsnMc);
			table.put("uid", credentialId);
			table.put("csn", csn);
			listener.onDeviceIds(table);
		} else if (Arrays.equals(response.getHeader(), Commands.ATR_QUERY)) {
			// DE is required, so a missing value fails parsing and reports UNKNOWN. Missing DF13
			// and DF06 become empty and a missing DF42 becomes length 0. DF42 is delivered in
			// decimal, so "13" becomes "19".
			String cardStatus = TlvParser.find(payloadList, "DE").value;
			String atr = TlvParser.find(payloadList, "DF13").value;
			String atrLength = TlvParser.find(payloadList, "DF42").value;
			String ksn = TlvParser.find(payloadList, "DF06").value;

			try {
				boolean isEnabled = true;
				switch (Integer.parseInt(cardStatus, 16)) {
				case 0:
					isEnabled = true;
					break;
				case 1:
					isEnabled = false;
					break;
				default:
					listener.onError(ErrorCode.UNKNOWN);
					return;
				}

				if (atr == null) {
					atr = "";
				}
				if (atrLength == null) {
					atrLength = "0";
				}
				if (ksn == null) {
					ksn = "";
				}

				Hashtable table = new Hashtable<String, String>();
				table.put("atr", atr);
				table.put("atrLength", "" + Integer.parseInt(atrLength, 16));
				table.put("ksn", ksn);
				listener.onAtr(isEnabled, table);
			} catch (Exception e) {
				listener.onError(ErrorCode.UNKNOWN);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.SOUND_QUERY)) {
			// DE 0 reports sound enabled and 1 disabled; any other value, including a missing DE,
			// reports UNKNOWN.
			String cardStatus = TlvParser.find(payloadList, "DE").value;

			try {
				boolean isEnabled = true;
				switch (Integer.parseInt(cardStatus, 16)) {
				case 0:
					isEnabled = true;
					break;
				case 1:
					isEnabled = false;
					break;
				default:
					listener.onError(ErrorCode.UNKNOWN);
					return;
				}

				listener.onSoundEnabled(isEnabled);
			} catch (Exception e) {
				listener.onError(ErrorCode.UNKNOWN);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.APDU_REQUEST)) {
			// With DE 0 the APDU in DF15 is required and DF43, when present, is converted from hex
			// to decimal; with DE 1 the listener gets a null table.
			String cardStatus = TlvParser.find(payloadList, "DE").value;
			String apduLength = TlvParser.find(payloadList, "DF43").value;
			String apdu = TlvParser.find(payloadList, "DF15").value;

			try {
				boolean isEnabled = true;

				switch (Integer.parseInt(cardStatus, 16)) {
				case 0:
					isEnabled = true;
					break;
				case 1:
					isEnabled = false;
					break;
				default:
					listener.onError(ErrorCode.UNKNOWN);
					return;
				}

				Hashtable<String, String> table = null;
				if (isEnabled) {
					if (apdu == null) {
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}

					table = new Hashtable<String, String>();
					table.put("apdu", apdu);
					if (apduLength != null) {
						table.put("apduLength",
								String.valueOf(Integer.parseInt(apduLength, 16)));
					}
				}
				listener.onApdu(isEnabled, table);
			} catch (Exception e) {
				listener.onError(ErrorCode.UNKNOWN);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.UPDATE_TAG)) {
			// On SUCCESS each entry other than DF54 is appended as its tag, its length field and
			// its value, in reply order; a success with no such entries reports UNKNOWN. Other
			// results deliver an empty string.
			String updateStatus = TlvParser.find(payloadList, "DF54").value;
			try {
				UpdateResult result = null;
				switch (Integer.parseInt(updateStatus, 16)) {
				case 0:
					result = UpdateResult.SUCCESS;
					break;
				case 1:
					result = UpdateResult.TAG_NOT_FOUND;
					break;
				case 2:
					result = UpdateResult.TAG_INCORRECT;
					break;
				case 3:
					result = UpdateResult.BOOTLOADER_NOT_SUPPORT;
					break;
				default:
					listener.onError(ErrorCode.UNKNOWN);
					return;
				}

				String updatedValues = "";
				if (result == UpdateResult.SUCCESS) {
					for (int i = 0; i < payloadList.size(); i++) {
						TlvEntry entry = payloadList.get(i);
						if (!entry.tag.equalsIgnoreCase("DF54")) {
							updatedValues += entry.tag + entry.length
									+ entry.value;
						}
					}

					if (updatedValues.equals("")) {
						listener.onError(ErrorCode.UNKNOWN);
						return;
					}
				}

				listener.onUpdate(result, updatedValues);
			} catch (Exception e) {
				listener.onError(ErrorCode.UNKNOWN);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.UPDATE_RESULT)) {
			// An unknown result is answered with UPDATE_RESULT_ERROR but a parse failure, such as
			// a missing DF55, with UPDATE_RESULT_REPLY, both with status 12. A known result is
			// reported without any acknowledgement.
			String updateResult = TlvParser.find(payloadList, "DF55").value;

			try {
				UpdateResult result = null;
				switch (Integer.parseInt(updateResult, 16)) {
				case 0:
					result = UpdateResult.SUCCESS;
					break;
				case 1:
					result = UpdateResult.TAG_NOT_FOUND;
					break;
				case 2:
					result = UpdateResult.LENGTH_INCORRECT;
					break;
				case 3:
					result = UpdateResult.TLV_INCORRECT;
					break;
				case 4:
					result = UpdateResult.BOOTLOADER_NOT_SUPPORT;
					break;
				default:
					sendCommand(Commands.UPDATE_RESULT_ERROR, (byte) 12);
					return;
				}

				listener.onUpdate(result);
			} catch (Exception e) {
				sendCommand(Commands.UPDATE_RESULT_REPLY, (byte) 12);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.PIN_BLOCK)) {
			// Both CE and DF05 are required. DF05 goes out as pinKsn here but as ksn in the
			// PIN_ENTRY branch, and success sends no acknowledgement.
			String pinEntryPB = TlvParser.find(payloadList, "CE").value;
			String pinEntryKSN = TlvParser.find(payloadList, "DF05").value;

			if (pinEntryPB == null || pinEntryKSN == null) {
				sendCommand(Commands.PIN_BLOCK_REPLY, (byte) 12);
				return;
			}
			Hashtable<String, String> table = new Hashtable<String, String>();
			if (pinEntryPB != null) {
				table.put("epb", pinEntryPB);
			}
			if (pinEntryKSN != null) {
				table.put("pinKsn", pinEntryKSN);
			}
			listener.onPinBlock(table);
		} else if (Arrays.equals(response.getHeader(), Commands.SENSOR_CHECK)) {
			String sensorData = TlvParser.find(payloadList, "DF45").value;
			if (sensorData != null) {
				// every byte must equal its own index
				byte data[] = HexUtils.toBytes(sensorData);
				// For example 00 01 02 03 passes and 00 01 05 fails at index 2. An empty DF45
				// value passes because the loop never runs, while a missing DF45 fails; results go
				// to DeviceListener, not to the listener.
				for (int i = 0; i < data.length; i++) {
					if ((data[i] & 0xFF) != (i & 0xFF)) {
						DeviceListener.onResult(false);
						return;
					}
				}
				DeviceListener.onResult(true);
				return;
			}
			DeviceListener.onResult(false);
		} else if (Arrays.equals(response.getHeader(),
				Commands.PIN_OPTION_QUERY)) {
			// DE 0 gives true and 1 false to onSwitch; the reader is acknowledged before the
			// callback.
			String pinOption = TlvParser.find(payloadList, "DE").value;

			try {
				boolean isOnlinePin = true;

				switch (Integer.parseInt(pinOption, 16)) {
				case 0:
					isOnlinePin = true;
					break;
				case 1:
					isOnlinePin = false;
					break;
				default:
					sendCommand(Commands.PIN_OPTION_REPLY, (byte) 12);
					return;
				}
				sendCommand(Commands.PIN_OPTION_REPLY, (byte) 0);
				listener.onSwitch(isOnlinePin);
			} catch (Exception e) {
				sendCommand(Commands.PIN_OPTION_REPLY, (byte) 12);
			}
		} else if (Arrays.equals(response.getHeader(),
				Commands.CARD_MODE_QUERY)) {
			// DF35 takes priority over DE: DF35 goes to onAmountConfirm and DE to onBooleanResult,
			// with 0 meaning true in both. Only errors are answered; success sends no reply.
			String pinOption = TlvParser.find(payloadList, "DE").value;
			String fallbackOption = TlvParser.find(payloadList, "DF35").value;

			try {

				if (fallbackOption != null) {
					boolean isProceed = true;

					switch (Integer.parseInt(fallbackOption, 16)) {
					case 0:
						isProceed = true;
						break;
					case 1:
						isProceed = false;
						break;
					default:
						sendCommand(Commands.CARD_MODE_REPLY, (byte) 12);
						return;
					}

					listener.onAmountConfirm(isProceed);
				} else if (pinOption != null) {
					boolean isProceed = true;

					switch (Integer.parseInt(pinOption, 16)) {
					case 0:
						isProceed = true;
						break;
					case 1:
						isProceed = false;
						break;
					default:
						sendCommand(Commands.CARD_MODE_REPLY, (byte) 12);
						return;
					}

					listener.onBooleanResult(isProceed);
				} else {
					sendCommand(Commands.CARD_MODE_REPLY, (byte) 12);
				}
			} catch (Exception e) {
				sendCommand(Commands.CARD_MODE_REPLY, (byte) 12);
			}
		} else if (Arrays
				.equals(response.getHeader(), Commands.AMOUNT_DATA)) {
			String amountWithDecimal = TlvParser.find(payloadList, "9F02").value; // EMV
																					// tag
																					// 9F02
			String rawAmount = TlvParser.find(payloadList, "9F03").value; // EMV
																			// tag
																			// 9F03
			String currencyCode = TlvParser.find(payloadList, "5F2A").value; // EMV
																				// tag
																				// 5F2A
			String amountDecimalPlace = TlvParser.find(payloadList, "5F36").value; // EMV
																						// tag
																						// 5F36
			String transactionType = TlvParser.find(payloadList, "9C").value; // EMV
																				// tag
																				// 9C
			String status = TlvParser.find(payloadList, "DF53").value;

			// DF53 decides the meaning: 0 delivers the amount and currency, 1 reports a confirmed
			// amount, 2 is only acknowledged, and any other value gets status 12.
			if (status == null) {
				sendCommand(Commands.AMOUNT_DATA_REPLY, (byte) 12);
				return;
			}

			try {
				switch (Integer.parseInt(status, 16)) {
				case 0:
					if (amountWithDecimal == null || currencyCode == null
							|| amountDecimalPlace == null) {
						sendCommand(Commands.AMOUNT_DATA_REPLY, (byte) 12);
						return;
					}
					// 5F36 gives the number of decimal places, and the point is put that many
					// characters from the right. Leading zeros are then dropped, keeping one
					// before the point: "000000001234" with "02" becomes "0000000012.34" and then
					// "12.34", and "000000000050" becomes "0.50". More places than characters
					// throws and is answered with status 12.
					int numDecimalPlace = Integer.parseInt(amountDecimalPlace,
							16);
					if (numDecimalPlace > 0) {
						amountWithDecimal = amountWithDecimal.substring(0,
								amountWithDecimal.length() - numDecimalPlace)
								+ "."
								+ amountWithDecimal
										.substring(amountWithDecimal.length()
												- numDecimalPlace);
					}

					while (amountWithDecimal.startsWith("0")
							&& !amountWithDecimal.startsWith("0.")) {
						amountWithDecimal = amountWithDecimal.substring(1);
					}

					Hashtable<String, String> table = new Hashtable<String, String>();
					table.put("amount", amountWithDecimal);
					table.put("currencyCode", currencyCode);
					sendCommand(Commands.AMOUNT_DATA_REPLY, (byte) 0);
					listener.onAmountInfo(table);
					break;
				case 1:
					sendCommand(Commands.AMOUNT_DATA_REPLY, (byte) 0);
					listener.onAmountConfirm(true);
					break;
				case 2:
					sendCommand(Commands.AMOUNT_DATA_REPLY, (byte) 0);
					break;
				default:
					sendCommand(Commands.AMOUNT_DATA_REPLY, (byte) 12);
					return;
				}
			} catch (Exception e) {
				sendCommand(Commands.AMOUNT_DATA_REPLY, (byte) 12);
			}
		} else if (Arrays.equals(response.getHeader(),
				Commands.CANCEL_PROMPT)) {
			// DF35 is checked before DE: DF35 0 reports a cancelled input and 1 CMD_NOT_AVAILABLE;
			// DE 0 is silent and DE 1 reports CMD_NOT_AVAILABLE. Success paths send no reply.
			String fallbackStatus = TlvParser.find(payloadList, "DE").value;
			String data = TlvParser.find(payloadList, "DF35").value;

			try {
				if (data != null) {
					switch (Integer.parseInt(data, 16)) {
					case 0:
						listener.onInput(InputResult.CANCEL, "");
						break;
					case 1:
						listener.onError(ErrorCode.CMD_NOT_AVAILABLE);
						break;
					default:
						sendCommand(Commands.CANCEL_PROMPT_REPLY,
								(byte) 12);
						return;
					}
				} else if (fallbackStatus != null) {
					switch (Integer.parseInt(fallbackStatus, 16)) {
					case 0:
						break;
					case 1:
						listener.onError(ErrorCode.CMD_NOT_AVAILABLE);
						break;
					default:
						sendCommand(Commands.CANCEL_PROMPT_REPLY,
								(byte) 12);
						return;
					}
				} else {
					sendCommand(Commands.CANCEL_PROMPT_REPLY, (byte) 12);
				}
			} catch (Exception e) {
				sendCommand(Commands.CANCEL_PROMPT_REPLY, (byte) 12);
			}
		} else if (Arrays
				.equals(response.getHeader(), Commands.INPUT_REQUEST)) {
			// DF35 takes priority over DF56, and both of its known values are acknowledged with
			// status 0. For DF56 0 the DF2D keys are required and each byte is written as a
			// decimal number with no separator, so 01 02 03 becomes "123" and 0A becomes "10".
			String fallbackStatus = TlvParser.find(payloadList, "DF35").value;
			String input = TlvParser.find(payloadList, "DF56").value;
			String keys = TlvParser.find(payloadList, "DF2D").value;

			try {
				if (fallbackStatus != null) {
					switch (Integer.parseInt(fallbackStatus, 16)) {
					case 0:
						sendCommand(Commands.INPUT_REQUEST_REPLY, (byte) 0);
						listener.onInput(InputResult.CANCEL, "");
						break;
					case 1:
						sendCommand(Commands.INPUT_REQUEST_REPLY, (byte) 0);
						listener.onError(ErrorCode.CMD_NOT_AVAILABLE);
						break;
					default:
						sendCommand(Commands.INPUT_REQUEST_REPLY,
								(byte) 12);
						return;
					}
				} else if (input != null) {
					InputResult result = null;
					switch (Integer.parseInt(input, 16)) {
					case 0:
						if (keys == null) {
							sendCommand(Commands.INPUT_REQUEST_REPLY,
									(byte) 12);
							return;
						}
						byte keyBytes[] = HexUtils.toBytes(keys);
						keys = "";
						for (int i = 0; i < keyBytes.length; i++) {
							keys += keyBytes[i];
						}
						result = InputResult.ENTERED;
						break;
					case 1:
						result = InputResult.TIMEOUT;
						break;
					case 2:
						result = InputResult.WRONG_LENGTH;
						break;
					case 3:
						result = InputResult.CANCEL;
						break;
					case 4:
						result = InputResult.BYPASS;
						break;
					default:
						sendCommand(Commands.INPUT_REQUEST_REPLY,
								(byte) 12);
						return;
					}
					if (keys == null) {
						keys = "";
					}
					sendCommand(Commands.INPUT_REQUEST_REPLY, (byte) 0);
					listener.onInput(result, keys);
				} else {
					sendCommand(Commands.INPUT_REQUEST_REPLY, (byte) 12);
				}
			} catch (Exception e) {
				sendCommand(Commands.INPUT_REQUEST_REPLY, (byte) 12);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.PIN_OPTION)) {
			String switchStatus = TlvParser.find(payloadList, "DE").value;
			String switchCommand = TlvParser.find(payloadList, "DF59").value;

			// DF59 names the command being answered; it must be four hex characters and is
			// compared with command headers, the same ones cancelCheckCard, cancelPinEntry and
			// bypassPinEntry put in DF59. DE 0 accepts and 1 refuses. CHECK_CARD_START reports the
			// enable state and CARD_MODE_REPLY the amount confirmation either way; the other three
			// are silent on 0 and report CMD_NOT_AVAILABLE on 1. Anything else gets
			// CARD_READ_NOT_ALLOWED with status 12.
			if (switchStatus == null || switchCommand == null
					|| switchCommand.length() != 4) {
				sendCommand(Commands.CARD_READ_NOT_ALLOWED, (byte) 12);
				return;
			}

			try {
				byte[] command = HexUtils.toBytes(switchCommand);
				switch (Integer.parseInt(switchStatus, 16)) {
				case 0:
					if (Arrays.equals(command, Commands.CHECK_CARD_START)) {
						listener.onEnabledChanged(true);
					} else if (Arrays
							.equals(command, Commands.CANCEL_PROMPT_REPLY)) {

					} else if (Arrays.equals(command, Commands.PIN_ENTRY_START)) {

					} else if (Arrays.equals(command, Commands.INTEGER_SETTING)) {

					} else if (Arrays.equals(command, Commands.PAYMENT_START)) {

					} else if (Arrays.equals(command, Commands.CARD_MODE_REPLY)) {
						listener.onAmountConfirm(true);
					} else {
						sendCommand(Commands.CARD_READ_NOT_ALLOWED, (byte) 12);
						return;
					}
					break;
				case 1:
					if (Arrays.equals(command, Commands.CHECK_CARD_START)) {
						listener.onEnabledChanged(false);
					} else if (Arrays
							.equals(command, Commands.CANCEL_PROMPT_REPLY)) {
						listener.onError(ErrorCode.CMD_NOT_AVAILABLE);
					} else if (Arrays.equals(command, Commands.PIN_ENTRY_START)) {
						listener.onError(ErrorCode.CMD_NOT_AVAILABLE);

					} else if (Arrays.equals(command, Commands.INTEGER_SETTING)) {
						listener.onError(ErrorCode.CMD_NOT_AVAILABLE);

					} else if (Arrays.equals(command, Commands.PAYMENT_START)) {
						listener.onError(ErrorCode.CMD_NOT_AVAILABLE);
					} else if (Arrays.equals(command, Commands.CARD_MODE_REPLY)) {
						listener.onAmountConfirm(false);
					} else {
						sendCommand(Commands.CARD_READ_NOT_ALLOWED, (byte) 12);
						return;
					}
					break;
				default:
					sendCommand(Commands.CARD_READ_NOT_ALLOWED, (byte) 12);
					return;
				}

			} catch (Exception e) {
				sendCommand(Commands.CARD_READ_NOT_ALLOWED, (byte) 12);
			}
		} else if (Arrays.equals(response.getHeader(), Commands.CARD_DATA_QUERY)) {
			// A missing DF2C gets status 12. Outside a chunk run the value goes straight to
			// onTrackData; during a run the replies are gathered into responses.
			String tagValue = TlvParser.find(payloadList, "DF2C").value;
			String responseValue = TlvParser.find(payloadList, "DF2E").value;

			if (tagValue == null) {
				sendCommand(Commands.CARD_DATA_SEND, (byte) 12);
				return;
			}

			if (!isSendingChunks) {
				listener.onTrackData(tagValue);
			} else { // assemble the data chunks
				// Until every indexed entry has a reply, each reply is stored under the key of the
				// entry it answers, and the next entry goes out while any remain.
				if (chunkIndex < lastTagValues.length) {
					responses.put(ids[chunkIndex], tagValue);
					chunkIndex++;
					if (chunkIndex < lastTagValues.length) {
						sendIndexedData();
					}
				}

				// After the last indexed entry, this block runs for that reply and for every
				// extra-chunk reply, each time overwriting the entry for the last key. With two
				// keys: reply one goes to ids[0] and sends entry two; reply two goes to ids[1],
				// chunkIndex becomes 2, and this block stores it again under ids[1].
				if (chunkIndex >= lastTagValues.length) {
					responses.put(ids[chunkIndex - 1], tagValue);

					// A reply ending in 9000 continues with the extra chunks; any other ending
					// stops the run and delivers what was collected.
					if (!tagValue.endsWith("9000")) {
						isSendingChunks = false;
						listener.onDone(responses);
					} else {
						sendPendingChunk();
					}
				}
			}
		} else if (Arrays
				.equals(response.getHeader(), Commands.RAW_TEXT)) {
			// The raw payload is passed on as hex with no tag lookup.
			String value = HexUtils.toHex(response.getPayload());
			listener.onText(value);
		} else if (Arrays.equals(response.getHeader(), Commands.POLL)) {
			// While DeviceListener is active a poll only reports a false result to it. Otherwise
			// the pending frame is queued again when the second byte of its header is even, and an
			// odd byte or no pending frame reports onNoResponse. onReceive keeps pendingFrame for
			// POLL frames so this resend is possible.
			if (DeviceListener.isActive) {
				DeviceListener.onResult(false);
			} else {
				if (pendingFrame != null) {
					if (pendingFrame.getHeader()[1] % 2 == 0) {
						commChannel.enqueuePacket(pendingFrame);
					} else {
						listener.onNoResponse();
					}
				} else {
					listener.onNoResponse();
				}
			}
		} // end of POLL response handler
	} // end of processResponse()

	// send a reply with the given header and status and no payload
	private void sendCommand(byte[] header, byte sequence) {
		// A reply without payload, such as the plain status 0 or 12 acknowledgements used
		// throughout processResponse.
		sendCommand(header, sequence, null);
	}

	// send a reply with the given header, status and payload
	private void sendCommand(byte[] header, byte sequence, byte[] payload) {
		// The status is passed as the packet's sequence. The reply also becomes pendingFrame, so a
		// retry or POLL resend repeats this reply, and sendCount is left as it was.
		pendingFrame = new Packet(header, (byte) 0, sequence, payload);
		commChannel.enqueuePacket(pendingFrame);
	}

	// set tag values for data transmission
	private void sendIndexedData() {
		// The channel and headset checks here are repeated by each command method: no channel
		// reports COMM_LINK_UNINITIALIZED, no headset reports onDisconnected, and nothing is sent
		// in either case.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		// chunkIndex is advanced only by the CARD_DATA_QUERY reply handler, so a retry of this
		// frame repeats the same entry.
		String tagValue = tagValues[chunkIndex];
		String extraValue = extraTagValues[chunkIndex];
		String lastValue = lastTagValues[chunkIndex];
		String dataFrame = "";
		// Each length byte is the number of hex characters divided by 2. For example, a
		// 14-character value gets length 07. The data's length takes the long form past 127 bytes.
		dataFrame += "DF2E" + HexUtils.toHex(tagValue.length() / 2) + tagValue;
		// For an entry whose first element is "15" the frame starts DF2E0115, then DF4F07 and the
		// 14 characters, then the third element tagged DF2B by toTagged.
		dataFrame += "DF4F"
				+ HexUtils.toHex(extraValue.length() / 2) + extraValue;
		dataFrame += HexUtils.toTagged(lastValue, "DF2B");

		// A new request gets the full two-retry budget.
		sendCount = 0;
		pendingFrame = new Packet(Commands.CARD_DATA_SEND, (byte) 0, (byte) 0,
				HexUtils.toBytes(dataFrame));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * Sends the next extra chunk as DF2B with its byte count, e.g. "0102" becomes DF02B020102
	 * without the zero, that is DF2B020102. When none are left, or none were given, it clears
	 * isSendingChunks and delivers the collected replies. The index moves before queuing, so a
	 * retry resends the copy in pendingFrame instead of calling here again.
	 */
	private void sendPendingChunk() {
		if (pendingChunks == null
				|| pendingChunkIndex >= pendingChunks.length) {
			isSendingChunks = false;
			listener.onDone(responses);
			return;
		}

		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		String chunk = pendingChunks[pendingChunkIndex];
		String dataFrame = "";
		dataFrame += "DF2B" + HexUtils.toHex(chunk.length() / 2)
				+ chunk;

		pendingChunkIndex++;
		sendCount = 0;
		pendingFrame = new Packet(Commands.CARD_DATA_SEND, (byte) 0, (byte) 0,
				HexUtils.toBytes(dataFrame));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * Forces the current operation to stop in the card reader.
	 */
	final protected void stop() {
		// Only resets the channel; no frame is sent, and with no channel nothing happens and no
		// error is reported.
		if (commChannel != null) {
			commChannel.resetChannel();
		}
	}

	/**
	 * Sets the integer setting for the current session.
	 * 
	 * @param setting
	 *            The integer setting you are storing.
	 */
	final protected void sendIntegerSetting(int setting) {
		// The integer is hex-encoded by HexUtils and sent under DF24 with its byte count as
		// length; the command uses INTEGER_SETTING as header.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}
		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		String integerSetting = "";
		String value = HexUtils.toHex(setting, Integer.class);
		integerSetting += "DF24" + HexUtils.toHex(value.length() / 2) + value;

		sendCount = 0;
		pendingFrame = new Packet(Commands.INTEGER_SETTING, (byte) 0, (byte) 0,
				HexUtils.toBytes(integerSetting));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * The channel is created once; a later call with another mode is ignored until exitMode has
	 * dropped the channel.
	 */
	final protected void initChannel(CommMode commMode) {
		if (commChannel == null) {
			commChannel = new BluetoothChannel(listener, this, commMode);
		}
	}

	/**
	 * The message must already be hex; null or empty is sent as DF3B00. Its length is half the
	 * character count, so "0102" gives DF3B020102.
	 */
	final protected void sendMessage(String message) {
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		if (message == null) {
			message = "";
		}

		if (!message.equals("") && !HexUtils.isHex(message)) {
			listener.onError(ErrorCode.INPUT_INVALID);
			return;
		}

		String displayMessage = "";
		displayMessage += "DF3B" + HexUtils.toHex(message.length() / 2) + message;

		sendCount = 0;
		pendingFrame = new Packet(Commands.SEND_TEXT, (byte) 0, (byte) 0,
				HexUtils.toBytes(displayMessage));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * The payload has a fixed order: DF39 with the value for the current mode, DF020101, then
	 * DF0E, DF60, DF21 and CA for each setting present. A setting that toTagged rejects with null,
	 * or one that throws, reports INPUT_INVALID and nothing is sent; null settings send only the
	 * first two tags.
	 */
	final protected void startCheckCard(Hashtable<String, Object> settings) {
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		// the command starts with the value for the current communication mode
		String tempReaderCommand = HexUtils.toTagged(BluetoothChannel.TRANSACTION_TYPES.get(commChannel.getType()), "DF39");
		String readerCommand = "";

		readerCommand += tempReaderCommand;
		// "01".length() / 2 is 1, so this appends DF020101 on every call.
		readerCommand += "DF02" + HexUtils.toHex("01".length() / 2) + "01";

		if (settings != null) {
			try {
				if (settings.get("checkCardMode") != null) {
					tempReaderCommand = HexUtils.toTagged(settings.get("checkCardMode"),
							"DF0E");
					if (tempReaderCommand != null) {
						readerCommand += tempReaderCommand;
					} else {
						listener.onError(ErrorCode.INPUT_INVALID);
						return;
					}
				}

				if (settings.get("checkCardTimeout") != null) {
					tempReaderCommand = HexUtils.toTagged(settings.get("checkCardTimeout"),
							"DF60");
					if (tempReaderCommand != null) {
						readerCommand += tempReaderCommand;
					} else {
						listener.onError(ErrorCode.INPUT_INVALID);
						return;
					}
				}

				if (settings.get("orderID") != null) {
					tempReaderCommand = HexUtils.toTagged(settings.get("orderID"),
							"DF21");
					if (tempReaderCommand != null) {
						readerCommand += tempReaderCommand;
					} else {
						listener.onError(ErrorCode.INPUT_INVALID);
						return;
					}
				}

				if (settings.get("randomNumber") != null) {
					tempReaderCommand = HexUtils.toTagged(settings.get("randomNumber"),
							"CA");
					if (tempReaderCommand != null) {
						readerCommand += tempReaderCommand;
					} else {
						listener.onError(ErrorCode.INPUT_INVALID);
						return;
					}
				}
			} catch (Exception e) {
				listener.onError(ErrorCode.INPUT_INVALID);
				return;
			}
		}

		// Starting a card check cancels any PAN request, so the next CARD_READ delivers the full
		// table.
		isPanRequested = false;
		sendCount = 0;
		pendingFrame = new Packet(Commands.CHECK_CARD_START, (byte) 0, (byte) 0,
				HexUtils.toBytes(readerCommand));

		commChannel.enqueuePacket(pendingFrame);
	}

	final protected void setEnabled(boolean isEnabled) {
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		// "00" enables and "01" disables, giving DE0100 or DE0101, the same meaning the reply
		// branches give to 0 and 1.
		String enable = (isEnabled) ? "00" : "01";
		String commandFrame = "";
		commandFrame += "DE" + HexUtils.toHex(enable.length() / 2) + enable;
		sendCount = 0;

		pendingFrame = new Packet(Commands.CHECK_CARD_ENABLE, (byte) 0, (byte) 0,
				HexUtils.toBytes(commandFrame));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * This function will be called when the card reader returns a frame. The
	 * received packet will be decomposed for data delivery.
	 * 
	 * @param receivedData
	 *            The received packet from card reader.
	 */
	final protected void onReceive(byte[] receivedData) {
		// The frame is five leading bytes, the payload, then one checksum byte. Five bytes or
		// fewer cannot hold that, so a resend is asked for with status 15.
		if (receivedData.length <= 5) { // short frame
			sendStatus((byte) 15);
			return;
		}

		// The payload size is big-endian in bytes 3 and 4: 01 02 gives 258, so the frame needs at
		// least 5 + 258 + 1 = 264 bytes, with the checksum at index 263. Extra trailing bytes are
		// ignored.
		int payloadSize = ((receivedData[3] & 0xff) << 8)
				| (receivedData[4] & 0xff);

		if (receivedData.length < 5 + payloadSize + 1) { // incorrect packet size
			sendStatus((byte) 15);
			return;
		}

		byte[] packet = new byte[5 + payloadSize];
		System.arraycopy(receivedData, 0, packet, 0, packet.length);

		// The LRC covers the leading bytes and the payload and must equal the byte right after
		// them; the Packet itself is built from the whole received array.
		if (Checksum.lrc(packet) == receivedData[packet.length]) {
			Packet response = new Packet(receivedData);

			if (!Arrays.equals(response.getHeader(), Commands.POLL)) {
				// The pending frame is dropped on any valid reply except POLL, so later retries
				// and POLL resends act only on a frame still unanswered.
				pendingFrame = null;
			}

			// Battery warnings are reported before the status is looked at, whatever that status
			// is.
			if (response.getKind() == 1) {
				listener.onBatteryLevel(BatteryLevel.LOW);
			} else if (response.getKind() == 2) {
				listener.onBatteryLevel(BatteryLevel.CRITICALLY_LOW);
			}

			// Only status 0 carries a response to process; 15 is answered through sendStatus with
			// status 0, while 13, 12 and 11 map to errors and any other status is ignored.
			if (response.getSequence() == 0) {
				processResponse(response);
			} else if (response.getSequence() == 15) {
				sendStatus((byte) 0);
			} else if (response.getSequence() == 13) {
				listener.onError(ErrorCode.CMD_NOT_SUPPORT);
			} else if (response.getSequence() == 12) {
				listener.onError(ErrorCode.INPUT_INVALID);
			} else if (response.getSequence() == 11) {
				listener.onError(ErrorCode.DEVICE_BUSY);
			}
		} else { // checksum mismatch
			sendStatus((byte) 15);
		}
	}

	/**
	 * Gets the communication mode as defined in CommMode variable.
	 * 
	 * @return The value indicating the communication mode.
	 */
	final protected CommMode getMode() {
		// NONE when no channel exists.
		return (commChannel != null) ? commChannel.getType() : CommMode.NONE;
	}

	/**
	 * Exits a communication mode.
	 * 
	 * @param commMode
	 *            The communication mode leaving.
	 */
	final protected void exitMode(CommMode commMode) {
		// Only leaving the current mode disconnects and drops the channel, after which every
		// command reports COMM_LINK_UNINITIALIZED until initChannel runs again. Naming another
		// mode reports INVALID_FUNCTION_IN_CURRENT_MODE and keeps the channel.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}
		if (commMode == commChannel.getType()) {
			if (commChannel != null) {
				commChannel.disconnect();
				commChannel = null;
			}
		} else {
			listener.onError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
			return;
		}
	}

	/**
	 * settings must be 4 to 12 decimal digits; each digit becomes one byte, so "1234" becomes
	 * 01020304 and the payload DF280401020304. Anything else reports INPUT_INVALID and then sends
	 * a PIN-entry cancel through cancelPinEntry.
	 */
	final protected void startPinEntry(String settings) {
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		String readerCommand = "";

		if (Pattern.matches("\\d{4,12}", settings)) {

			ByteArrayOutputStream temp = new ByteArrayOutputStream();
			for (int i = 0; i < settings.length(); i++) {
				temp.write(Integer.parseInt(settings.substring(i, i + 1)));
			}

			String randomData = HexUtils.toHex(temp.toByteArray());
			readerCommand += "DF28" + HexUtils.toHex(randomData.length() / 2)
					+ randomData;
			sendCount = 0;
			pendingFrame = new Packet(Commands.PIN_ENTRY_START, (byte) 0, (byte) 0,
					HexUtils.toBytes(readerCommand));
			commChannel.enqueuePacket(pendingFrame);
			return;
		}

		listener.onError(ErrorCode.INPUT_INVALID);
		cancelPinEntry();
	}

	/**
	 * Sets whether PIN entry is allowed to be bypassed.
	 * 
	 * @param isBypassAllowed
	 *            True if allowed, false otherwise.
	 */
	final protected void setBypass(boolean isBypassAllowed) {
		// "00" allows bypass and "01" forbids it, sent as DE with length 1 under
		// PIN_BYPASS_ENABLE.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		String isBypass = (isBypassAllowed) ? "00" : "01";
		String commandFrame = "";
		commandFrame += "DE" + HexUtils.toHex(isBypass.length() / 2) + isBypass;
		sendCount = 0;

		pendingFrame = new Packet(Commands.PIN_BYPASS_ENABLE, (byte) 0, (byte) 0,
				HexUtils.toBytes(commandFrame));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * Returns true when the amount was accepted, whether sent or stored, and false after reporting
	 * an error. Either amount or cashbackAmount must be set; the four amount fields are tagged
	 * together, and DF32 follows when currencyCharacters is given. Null settings throw inside the
	 * try and report INPUT_INVALID.
	 */
	final protected boolean startPayment(Hashtable<String, Object> settings) {
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return false;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return false;
		}

		String readerCommand = "";

		try {

			// check settings requirements
			if (settings.get("amount") == null && settings.get("cashbackAmount") == null) {
				listener.onError(ErrorCode.INPUT_INVALID);
				return false;
			}

			// toTagged builds the amount group from all four values at once; a null result means
			// the values were rejected.
			String tempReaderCommand = HexUtils.toTagged(settings.get("amount"),
					settings.get("cashbackAmount"), settings.get("currencyCode"),
					settings.get("transactionType"));
			if (tempReaderCommand != null) {
				readerCommand += tempReaderCommand;
			} else {
				listener.onError(ErrorCode.INPUT_INVALID);
				return false;
			}

			if (settings.get("currencyCharacters") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("currencyCharacters"),
						"DF32");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return false;
				}
			}

		} catch (Exception e) {
			listener.onError(ErrorCode.INPUT_INVALID);
			return false;
		}

		// keep the amount until the reader asks for it
		if (!isAwaitingAmount && (!transactionType.equals("030000"))) {
			pendingAmount = readerCommand;
		} else {
			sendCount = 0;
			pendingFrame = new Packet(Commands.PAYMENT_START, (byte) 0, (byte) 0,
					HexUtils.toBytes(readerCommand));
			isAwaitingAmount = false;
			commChannel.enqueuePacket(pendingFrame);
		}
		return true;
	}

	/**
	 * With no pending frame, POLL replies report onNoResponse and sendStatus retries send nothing.
	 */
	final protected void clearPending() {
		pendingFrame = null;		
	}

	/**
	 * Exactly 12 characters are required; each pair is read as decimal into one byte, so
	 * "101112131415" becomes 0A0B0C0D0E0F and the payload DF04060A0B0C0D0E0F. A pair that is not a
	 * decimal number reports INPUT_INVALID.
	 */
	final protected void setTerminalTime(String terminalTime) {
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		if (terminalTime.length() != 12) {
			listener.onError(ErrorCode.INPUT_INVALID);
			return;
		}

		String timeValue = "";
		byte timeValues[] = null;

		try {
			timeValues = new byte[terminalTime.length() / 2];
			for (int i = 0; i < terminalTime.length() - 1; i += 2) {
				timeValues[i / 2] = (byte) Integer.parseInt(terminalTime
						.substring(i, i + 2));
			}
		} catch (Exception e) {
			listener.onError(ErrorCode.INPUT_INVALID);
			return;
		}

		timeValue = HexUtils.toHex(timeValues);

		terminalTime = "";
		terminalTime += "DF04" + HexUtils.toHex(timeValue.length() / 2) + timeValue;

		sendCount = 0;

		pendingFrame = new Packet(Commands.TERMINAL_TIME, (byte) 0, (byte) 0,
				HexUtils.toBytes(terminalTime));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * Starts a EMV transaction with settings that you pass in.
	 * 
	 * @param settings
	 *            The table containing the EMV transaction settings.
	 */
	final protected void startEmvTransaction(Hashtable<String, Object> settings) {
		// Tags go out in this order, each only when its setting is not null: DF39 for the mode,
		// DF20, DF21, CA, DF0E, DF60, DF61, DF64, DF65, DF67, DF68, the amount group, DF04, DF32.
		// Unlike startPayment the amount is optional and is sent at once; null settings or any
		// rejected value report INPUT_INVALID.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		// the command starts with the value for the current communication mode
		String tempReaderCommand = HexUtils.toTagged(BluetoothChannel.TRANSACTION_TYPES.get(commChannel.getType()), "DF39");
		String readerCommand = "";

		readerCommand += tempReaderCommand;

		try {
			if (settings.get("emvOption") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("emvOption"), "DF20");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}

			}

			if (settings.get("orderID") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("orderID"), "DF21");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("randomNumber") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("randomNumber"),
						"CA");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("checkCardMode") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("checkCardMode"),
						"DF0E");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("checkCardTimeout") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("checkCardTimeout"),
						"DF60");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("pinEntryTimeout") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("pinEntryTimeout"),
						"DF61");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("selectApplicationTimeout") != null) {
				tempReaderCommand = HexUtils.toTagged(
						settings.get("selectApplicationTimeout"), "DF64");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("setAmountTimeout") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("setAmountTimeout"),
						"DF65");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("onlineProcessTimeout") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("onlineProcessTimeout"),
						"DF67");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("finalConfirmTimeout") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("finalConfirmTimeout"),
						"DF68");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			// set amount parameters
			if (settings.get("amount") != null || settings.get("cashbackAmount") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("amount"),
						settings.get("cashbackAmount"), settings.get("currencyCode"),
						settings.get("transactionType"));

				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("terminalTime") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("terminalTime"),
						"DF04");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (settings.get("currencyCharacters") != null) {
				tempReaderCommand = HexUtils.toTagged(settings.get("currencyCharacters"),
						"DF32");
				if (tempReaderCommand != null) {
					readerCommand += tempReaderCommand;
				} else {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}
		} catch (Exception e) {
			listener.onError(ErrorCode.INPUT_INVALID);
			return;
		}

		sendCount = 0;

		pendingFrame = new Packet(Commands.START_EMV, (byte) 0, (byte) 0,
				HexUtils.toBytes(readerCommand));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * Sends a request card command to the card reader.
	 */
	final protected void cancelCheckCard() {
		// Sends CARD_READ_NOT_ALLOWED with DF59 holding the hex of the CHECK_CARD_START header and
		// its byte count; the PIN_OPTION branch is the one that reads a DF59 naming
		// CHECK_CARD_START.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		String value = HexUtils.toHex(Commands.CHECK_CARD_START);
		String commandFrame = "";
		commandFrame += "DF59" + HexUtils.toHex(value.length() / 2) + value;
		sendCount = 0;

		pendingFrame = new Packet(Commands.CARD_READ_NOT_ALLOWED, (byte) 0, (byte) 0,
				HexUtils.toBytes(commandFrame));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * Hands the given data to the audio session; only valid in audio mode.
	 * 
	 * @param apduResponse
	 *            The data to pass on.
	 */
	final protected void playAudio(String apduResponse) {
		// Allowed only in AUDIO mode and while DeviceListener is not active, and the headset is
		// not checked. While the play is active, POLL frames only report a false result to
		// DeviceListener.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (commChannel.getType() != CommMode.AUDIO) {
			listener.onError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
			return;
		}

		if (DeviceListener.isActive) {
			listener.onError(ErrorCode.DEVICE_BUSY);
			return;
		}

		DeviceListener.play(apduResponse);
	}

	/**
	 * Sets data for data chunking operations.
	 * 
	 * @param data
	 *            The table containing items used for data chunking.
	 */
	final protected void configureTags(Hashtable<Integer, String[]> data) {
		// Each entry needs at least three non-empty strings: a two-character first element, a
		// 14-character second element and a hex third. Only an entry whose first element is "15"
		// may have more, all hex, which become pendingChunks. Keys are sorted ascending, so ids[i]
		// and the arrays follow key order; any invalid entry reports INPUT_INVALID and no run
		// starts.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		if (data == null || data.size() == 0) {
			listener.onError(ErrorCode.INPUT_INVALID);
			return;
		}

		List<String> tags = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		List<String> extraValues = new ArrayList<String>();
		Object[] keys = data.keySet().toArray();
		Arrays.sort(keys);

		for (int i = 0; i < keys.length; i++) {
			String[] tagList = data.get(keys[i]);
			if (tagList == null || tagList.length < 3) {
				listener.onError(ErrorCode.INPUT_INVALID);
				return;
			}

			if (!tagList[0].equalsIgnoreCase("15")) {
				if (tagList.length != 3) {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			// detect empty elements
			for (int j = 0; j < tagList.length; j++) {
				if (tagList[j] == null || tagList[j].length() == 0) {
					listener.onError(ErrorCode.INPUT_INVALID);
					return;
				}
			}

			if (tagList[0].length() != 2) {
				listener.onError(ErrorCode.INPUT_INVALID);
				return;
			}

			if (tagList[1].length() != 14) {
				listener.onError(ErrorCode.INPUT_INVALID);
				return;
			}

			if (!HexUtils.isHex(tagList[2])) {
				listener.onError(ErrorCode.INPUT_INVALID);
				return;
			}

			tags.add(tagList[0]);
			values.add(tagList[1]);
			extraValues.add(tagList[2]);

			if (tagList[0].equalsIgnoreCase("15")) {
				// A "15" entry with exactly three elements gives an empty array, so
				// sendPendingChunk ends the run at once; if several entries start with "15", the
				// chunks of the one with the highest key are kept.
				pendingChunks = new String[tagList.length - 3];

				for (int j = 0; j < pendingChunks.length; j++) {
					if (!HexUtils.isHex(tagList[j + 3])) {
						listener.onError(ErrorCode.INPUT_INVALID);
						return;
					}

					pendingChunks[j] = tagList[j + 3];
				}
			}
		}

		// The cursors are reset only after every entry passed its checks.
		chunkIndex = 0;
		pendingChunkIndex = 0;

		// ids has one slot per key, since each key added exactly one value to each list.
		ids = new int[extraValues.size()];
		for (int i = 0; i < keys.length; i++) {
			ids[i] = (Integer) keys[i];
		}

		this.tagValues = new String[tags.size()];
		for (int i = 0; i < tags.size(); i++) {
			this.tagValues[i] = tags.get(i);
		}

		extraTagValues = new String[values.size()];
		for (int i = 0; i < values.size(); i++) {
			extraTagValues[i] = values.get(i);
		}

		lastTagValues = new String[extraValues.size()];
		for (int i = 0; i < extraValues.size(); i++) {
			lastTagValues[i] = extraValues.get(i);
		}

		responses = new Hashtable<Integer, String>();
		// The flag is set before the first chunk goes out, so its reply, which may come on the
		// reader's thread before this one goes on, is gathered as a chunk response.
		isSendingChunks = true;
		sendIndexedData();
	}

	/**
	 * Cancels the current PIN entry operation.
	 */
	final protected void cancelPinEntry() {
		// Sends CARD_READ_NOT_ALLOWED with DF59 naming PIN_ENTRY_START; the PIN_OPTION branch
		// reports CMD_NOT_AVAILABLE when the reader answers with DE 1 for that header.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		String commandFrame = "DF59";
		String value = HexUtils.toHex(Commands.PIN_ENTRY_START);
		commandFrame += HexUtils.toHex(value.length() / 2) + value;
		sendCount = 0;

		pendingFrame = new Packet(Commands.CARD_READ_NOT_ALLOWED, (byte) 0, (byte) 0,
				HexUtils.toBytes(commandFrame));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * Same frame shape as cancelPinEntry, but DF59 names the INTEGER_SETTING header.
	 */
	final protected void bypassPinEntry() {
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		String commandFrame = "DF59";
		String value = HexUtils.toHex(Commands.INTEGER_SETTING);
		commandFrame += HexUtils.toHex(value.length() / 2) + value;
		sendCount = 0;

		pendingFrame = new Packet(Commands.CARD_READ_NOT_ALLOWED, (byte) 0, (byte) 0,
				HexUtils.toBytes(commandFrame));
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * Requests basic information from the card reader.
	 */
	final protected void requestStatus() {
		// Asks for 15 tags under DF0A: 44 hex characters, so the length is 22 (16 in hex). The
		// DEVICE_INFO branch reads these same tags.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		String list = "";
		list += "D3"; // product ID
		list += "DF12"; // hardware version
		list += "D7"; // firmware version
		list += "D6"; // bootloader version
		list += "D8"; // UID
		list += "D9"; // battery level
		list += "DA"; // charging status
		list += "DB"; // USB connection status
		list += "DF05"; // PIN KSN
		list += "DF06"; // EMV KSN
		list += "DF07"; // track KSN
		list += "DF31"; // CSN
		list += "DF3F"; // NFC support
		list += "DF40"; // supported tracks
		list += "D4"; // formatID

		String requestStatusFrame = "";
		requestStatusFrame += "DF0A" + HexUtils.toHex(list.length() / 2) + list;
		sendCount = 0;

		pendingFrame = new Packet(Commands.STATUS_REQUEST, (byte) 0, (byte) 0,
				HexUtils.toBytes(requestStatusFrame));
		commChannel.enqueuePacket(pendingFrame);

		isTrackReadPending = false;
	}

	/**
	 * Sends the request to the card reader for reading the PAN portion of the
	 * card.
	 */
	final protected void requestPanRead() {
		// The flag is set before PAN_READ goes out with no payload, so the reply that follows is
		// already steered toward a PAN result.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		isPanRequested = true;
		sendCount = 0;

		pendingFrame = new Packet(Commands.PAN_READ, (byte) 0, (byte) 0, null);
		commChannel.enqueuePacket(pendingFrame);
	}

	/**
	 * Requests for KSN information from the card reader.
	 */
	final protected void requestKsnData() {
		// Asks for five tags under DF0A: 18 hex characters, so the length is 9. The DEVICE_IDS
		// branch reads these same tags.
		if (commChannel == null) {
			listener.onError(ErrorCode.COMM_LINK_UNINITIALIZED);
			return;
		}

		if (!listener.isHeadsetConnected()) {
			listener.onDisconnected();
			return;
		}

		String list = "";
		list += "DF05";
		list += "DF06";
		list += "DF07";
		list += "D8";
		list += "DF31";

		String requestKSNFrame = "";
		requestKSNFrame += "DF0A" + HexUtils.toHex(list.length() / 2) + list;
		sendCount = 0;

		pendingFrame = new Packet(Commands.KSN_READ, (byte) 0, (byte) 0,
				HexUtils.toBytes(requestKSNFrame));
		commChannel.enqueuePacket(pendingFrame);
	}
}
