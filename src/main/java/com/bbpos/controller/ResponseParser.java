/*
 * Decodes response packets from a card reader and turns each into a callback on a DeviceController
 * listener. dispatch is the single entry point. It drops repeated copies of the previous response,
 * then selects a branch by the packet's command byte, parses that command's payload layout (fixed
 * offsets, length prefixes, LRC or CRC checks, multi-packet chunks) and calls the matching
 * listener method. Most branches record the packet through saveLast, which also tells
 * DeviceController that a response arrived; that record backs the repeat check and getLastCommand.
 * Chunked commands share one buffer and one chunk counter, and any exception thrown while parsing
 * is caught and reported as an invalid response for that command.
 */
package com.bbpos.controller;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * One instance serves one listener. dispatch is synchronized on this instance, so packets that
 * arrive through dispatch update the mutable fields below one at a time.
 */
final class ResponseParser {

    protected static final byte[] MAGIC_BYTES = {-21, -79, 31, -111};
    protected static final byte[] algorithmBytes = {68, 69, 83, 101, 100, 101, 47, 69};

    /**
     * Strings collected from the chunks of a 0x07 response. Each index-1 chunk replaces this with
     * a new list, so a list already handed to the listener is not altered by later sequences.
     */
    private ArrayList<String> pendingStrings;
    /**
     * Together with lastPayload, this is the last response recorded by saveLast. dispatch compares
     * an incoming flagged packet against both to recognise a repeat, and clear zeroes them.
     */
    private byte lastCommand;
    private byte[] lastPayload;
    /**
     * Data bytes of the current chunk sequence for assembleChunk and command 0x43; it is reset
     * only when a chunk with index 1 arrives.
     */
    private ByteArrayOutputStream chunkBuffer = new ByteArrayOutputStream();
    /**
     * Number of chunks accepted in the current sequence, shared by assembleChunk, 0x07 and 0x43. A
     * chunk is accepted only if its index equals this plus one, so an index-1 chunk of any of
     * these commands restarts the count for all of them.
     */
    private int chunkIndex = 0;


    /**
     * Receives every decoded result; its omitDataLength flag also decides which callback form 0x79
     * uses.
     */
    DeviceController listener;

    protected ResponseParser(DeviceController listener) {
        this.listener = listener;
    }

    /**
     * Compares contents, not references. Two nulls are equal, and a null against a non-null array
     * is not. Used for the repeat check in dispatch and for the 0x4b reader-state test.
     */
    private static boolean arraysEqual(byte[] a, byte[] b) {
        if (a == null && b == null) {
            return true;
        }

        if (a == null && b != null) {
            return false;
        }

        if (a != null && b == null) {
            return false;
        }

        // Lengths are checked before the loop, so the loop never reads past the end of b.
        if (a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++)
            if (a[i] != b[i])
                return false;

        return true;
    }

    /**
     * After this, lastPayload is null, so a later flagged packet counts as a repeat only if it
     * carries command 0 and a null payload; any response with a payload gets through.
     */
    protected final void clear() {
        lastCommand = 0;
        lastPayload = null;
    }

    /**
     * Returns the command of the last recorded response, or 0 after clear or before any response
     * has been recorded.
     */
    protected final byte getLastCommand() {
        return lastCommand;
    }

    /**
     * Most branches call this before calling the listener, so getLastCommand already reflects the
     * current packet during the callback, and the record stays in place even if the callback
     * throws. It also reports the command to DeviceController through markResponseReceived.
     */
    private void saveLast(Packet packet) {
        lastCommand = packet.getCommand();
        lastPayload = packet.getPayload();
        DeviceController.markResponseReceived(lastCommand);
    }

    // payload is [total][index][data...]; returns the hex of all chunks once the last one has arrived
    private String assembleChunk(Packet packet) {
        // A payload shorter than two bytes makes these reads throw; dispatch catches that and
        // reports the command as invalid.
        byte[] payload = packet.getPayload();
        int total = payload[0] & 0xFF;
        int index = payload[1] & 0xFF;

        // Index 1 always starts a fresh sequence and discards any unfinished one.
        if (index == 1) {
            chunkBuffer.reset();
            chunkIndex = 0;
        }
        // Chunks must arrive as 1, 2, 3 and so on. A gap or a repeat is reported and ignored
        // without advancing chunkIndex, so every later chunk of that sequence is rejected too
        // until a new index-1 chunk arrives. Example with total 3: after chunk 1, chunkIndex is 1,
        // so chunk 3 fails because 1 + 1 = 2 is not 3.
        if (chunkIndex + 1 != index) {
            DeviceController.reportInvalidResponse(packet.getCommand());
            return null;
        }

        // Skips the two header bytes, so only data is buffered.
        chunkBuffer.write(payload, 2, payload.length - 2);
        chunkIndex++;
        // Each accepted chunk is recorded on its own; rejected chunks are not recorded.
        saveLast(packet);

        // A result is returned only on the final chunk. With total 3, indexes 1 and 2 return null
        // and index 3 returns the hex of all three data parts. A single-chunk message (total 1,
        // index 1) returns at once.
        if (index == total) {
            return HexUtil.bytesToHex(chunkBuffer.toByteArray());
        }
        return null;
    }

    /**
     * Synchronized so that one packet at a time updates lastCommand, the chunk state and
     * pendingStrings. Most branches end in one listener callback. A few only update shared state
     * or start a thread, and chunked branches return silently while a message is incomplete.
     */
    protected synchronized final void dispatch(Packet packet) {
        byte command = packet.getCommand();
        byte[] Payload;

        // a repeated copy of the last response is only acknowledged again
        if ((packet.getFlags() != 0) && (command == lastCommand) && arraysEqual(packet.getPayload(), lastPayload)) {
            // The repeat is still recorded, so markResponseReceived fires again, but the listener
            // is not called a second time. Packets whose flags are 0 are never treated as repeats.
            saveLast(packet);
            return;
        }

        // Commands at or above 0x80 are compared through (byte) casts. A command byte of 0x87
        // reads as -121, so comparing it with the int 135 would never match.
        try {

            // swipe / card detection status
            if (command == 0x7b) {
                // Only the first byte selects the event. Header values outside 0x00 to 0x0a,
                // including negative bytes, fall through with no record and no callback.
                byte header = packet.getPayload()[0];

                if (header == 0x00) {
                    saveLast(packet);
                    listener.onSwipeStatus(EventType.NONE);
                } else if (header == 0x01) {
                    saveLast(packet);
                    listener.onSwipeStatus(EventType.ICC);
                } else if (header == 0x02) {
                    saveLast(packet);
                    listener.onSwipeStatus(EventType.NOT_ICC);
                } else if (header == 0x03) {
                    saveLast(packet);
                    listener.onSwipeStatus(EventType.BAD_SWIPE);
                } else if (header == 0x04) {
                    Payload = packet.getPayload();
                    // The header byte is stripped and the rest goes to a TrackDecoder built with
                    // this parser. A payload that holds only the header gives a zero-length array.
                    byte[] data = new byte[Payload.length - 1];
                    System.arraycopy(Payload, 1, data, 0, data.length);
                    TrackDecoder trackDecoder = new TrackDecoder(this, data);
                    saveLast(packet);
                    listener.onSwipeData(EventType.MCR, trackDecoder.getDecodeData());
                } else if (header == 0x05) {
                    saveLast(packet);
                    listener.onSwipeStatus(EventType.MAG_HEAD_FAIL);
                } else if (header == 0x06) {
                    saveLast(packet);
                    listener.onSwipeStatus(EventType.NO_RESPONSE);
                } else if (header == 0x07) {
                    Payload = packet.getPayload();
                    byte[] data = new byte[Payload.length - 1];
                    System.arraycopy(Payload, 1, data, 0, data.length);
                    TrackDecoder trackDecoder = new TrackDecoder(this, data);
                    saveLast(packet);
                    listener.onSwipeData(EventType.TRACK2_ONLY, trackDecoder.getDecodeData());
                } else if (header == 0x08) {
                    Payload = packet.getPayload();
                    byte[] data = new byte[Payload.length - 1];
                    System.arraycopy(Payload, 1, data, 0, data.length);
                    TrackDecoder trackDecoder = new TrackDecoder(this, data);
                    saveLast(packet);
                    listener.onSwipeData(EventType.NFC_TRACK2, trackDecoder.getDecodeData());
                } else if (header == 0x09) {
                    Payload = packet.getPayload();
                    // A 0x09 header followed by data is delivered as swipe data; a bare 0x09
                    // header is delivered as a status only.
                    if (Payload.length > 1) {
                        byte[] data = new byte[Payload.length - 1];
                        System.arraycopy(Payload, 1, data, 0, data.length);
                        TrackDecoder trackDecoder = new TrackDecoder(this, data);
                        saveLast(packet);
                        listener.onSwipeData(EventType.USE_ICC_CARD, trackDecoder.getDecodeData());
                    } else {
                        saveLast(packet);
                        listener.onSwipeStatus(EventType.USE_ICC_CARD);
                    }
                } else if (header == 0x0a) {
                    saveLast(packet);
                    listener.onError(ErrorCode.INPUT_INVALID);
                }


            }

            // result code, optionally followed by 10 bytes of data
            else if (command == (byte) 0x87) {
                Payload = packet.getPayload();

                // A single byte means success if it is 0 and failure for any other value. Exactly
                // ten bytes means success, with all ten passed on as hex. Any other length is
                // reported invalid and is not recorded.
                if (Payload.length == 1) {
                    if (Payload[0] == 0x00) {
                        saveLast(packet);
                        listener.onResultCode(ValueHolder.SUCCESS);
                    } else {
                        saveLast(packet);
                        listener.onResultCode(ValueHolder.FAIL);
                    }
                } else if (Payload.length == 10) {
                    saveLast(packet);
                    listener.onResultCodeWithData(ValueHolder.SUCCESS, HexUtil.bytesToHex(Payload));
                } else {
                    DeviceController.reportInvalidResponse(command);
                }
            }

            else if (command == (byte) 0x05) {
                saveLast(packet);
                listener.onCardRemoved();
            }

            // chunked list of zero-terminated strings
            else if (command == (byte) 0x07) {
                // A chunk shorter than two bytes throws on these reads and is reported by the
                // catch at the end.
                byte[] payload = packet.getPayload();
                int total = payload[0] & 0xff;
                int index = payload[1] & 0xff;

                // The list restarts on index 1, and the count uses chunkIndex, which is shared
                // with assembleChunk and 0x43.
                if (index == 1) { // first
                    pendingStrings = new ArrayList<String>();
                    chunkIndex = 0;
                }
                if (chunkIndex + 1 != index) // chunk out of order
                {
                    // Unlike assembleChunk, an out-of-order chunk here is dropped silently:
                    // nothing is reported or recorded.
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies data bytes up to the first zero byte and ignores anything after it in the
                // same chunk, so each chunk yields at most one string.
                for (int i = 2; i < payload.length; i++) {
                    if (payload[i] == 0) { // terminator
                        break;
                    }
                    out.write(payload[i]);
                }

                // The first chunk's text is never added. For example, total 3 with chunk texts
                // "X", "A" and "B" hands the listener [A, B].
                if (index != 1) {
                    // Bytes become text through the platform default charset.
                    pendingStrings.add(new String(out.toByteArray()));
                }
                chunkIndex++;
                saveLast(packet);

                if (index == total) {
                    // The listener gets this list object itself; the next index-1 chunk creates a
                    // new list rather than clearing this one.
                    listener.onStringListReceived(pendingStrings);
                }

            }

            else if (command == (byte) 0x0b) {
                saveLast(packet);
                listener.onAnswerQuestion();
            }

            // device information
            else if (command == (byte) 0x09) {
                // Bytes 1 to 11 are read without a length check. A shorter payload throws, is
                // reported by the catch and produces no callback. Byte 0 is not read.
                Payload = packet.getPayload();

                Hashtable<String, String> dict = new Hashtable<String, String>();
                String pinKsn = "";
                String trackKsn = "";
                String emvKsn = "";
                String uid = "";

                // Byte 1 gives a first setting of track support for three known codes. An
                // unmatched code leaves the track keys unset unless byte 13 supplies them.
                if (Payload[1] == 0x0c) {
                    dict.put("isSupportedTrack1", "true");
                    dict.put("isSupportedTrack2", "true");
                    dict.put("isSupportedTrack3", "false");
                } else if (Payload[1] == 0x17) {
                    dict.put("isSupportedTrack1", "false");
                    dict.put("isSupportedTrack2", "true");
                    dict.put("isSupportedTrack3", "true");
                } else if (Payload[1] == 0x7b) {
                    dict.put("isSupportedTrack1", "true");
                    dict.put("isSupportedTrack2", "true");
                    dict.put("isSupportedTrack3", "true");
                }

                String hardwareVersion = "";
                // The hardware version stays empty if either byte is 0xff, and an empty hardware
                // version later skips the battery percentage.
                if (Payload[2] != (byte) 0xff && Payload[3] != (byte) 0xff) {
                    hardwareVersion = (Payload[2] & 0xff) + "." + (Payload[3] & 0xff);
                }
                String bootloaderVersion = (Payload[4] & 0xff) + "."
                        + (Payload[5] & 0xff);
                String firmwareVersion = (Payload[6] & 0xff) + "."
                        + (Payload[7] & 0xff);

                boolean isUsbConnected = Payload[8] == 0x01;
                boolean isCharging = Payload[9] == 0x01;

                byte[] batteryLevelArray = new byte[2];
                System.arraycopy(Payload, 10, batteryLevelArray, 0,
                        batteryLevelArray.length);
                // Bytes 10 and 11 are parsed as one base-16 number from their hex text, scaled,
                // rounded to an integer and divided by 1000, which leaves at most three decimals.
                // For hex "4335" = 17205: 17205 / 47 × 69 / 5 × 3 / 4.096 ≈ 3699.96, which rounds
                // to 3700 and gives "3.7".
                String batteryLevel = "" + Math.round(Integer
                        .parseInt(HexUtil.bytesToHex(batteryLevelArray), 16)
                        / 47.0
                        * 69.0 / 5.0 * 3.0 / 4.096) / 1000.0;

                // Byte 12 is appended as one character. A dot separates it when the firmware major
                // is above 8, or is 8 with a minor above 2; otherwise it is joined directly. With
                // 'a': 9.1 gives "9.1.a", 8.3 gives "8.3.a", 8.2 gives "8.2a" and 7.5 gives
                // "7.5a".
                if (Payload.length >= 13) {
                    if ((Payload[6] & 0xFF) > 8) {
                        firmwareVersion = firmwareVersion
                                + "."
                                + new String(new byte[]{Payload[12]});
                    } else if ((Payload[6] & 0xFF) < 8) {
                        firmwareVersion = firmwareVersion
                                + new String(new byte[]{Payload[12]});
                    } else {
                        if ((Payload[7] & 0xFF) > 2) {
                            firmwareVersion = firmwareVersion
                                    + "."
                                    + new String(new byte[]{Payload[12]});
                        } else {
                            firmwareVersion = firmwareVersion
                                    + new String(new byte[]{Payload[12]});
                        }
                    }
                }

                // Starts as an empty string and keeps that value unless byte 13 exists.
                dict.put("isSupportedNfc", "");

                // Byte 13 is a set of capability bits that overrides the track values chosen from
                // byte 1: 0x10 is NFC, 0x04 track 3, 0x02 track 2 and 0x01 track 1. For example,
                // 0x13 sets NFC, track 2 and track 1 to true and track 3 to false.
                if (Payload.length >= 14) {
                    if ((byte) (Payload[13] & 0x10) != 0) {
                        dict.put("isSupportedNfc", "true");
                    } else {
                        dict.put("isSupportedNfc", "false");
                    }

                    if ((byte) (Payload[13] & 0x04) != 0) {
                        dict.put("isSupportedTrack3", "true");
                    } else {
                        dict.put("isSupportedTrack3", "false");
                    }

                    if ((byte) (Payload[13] & 0x02) != 0) {
                        dict.put("isSupportedTrack2", "true");
                    } else {
                        dict.put("isSupportedTrack2", "false");
                    }

                    if ((byte) (Payload[13] & 0x01) != 0) {
                        dict.put("isSupportedTrack1", "true");
                    } else {
                        dict.put("isSupportedTrack1", "false");
                    }
                }

                // The three 10-byte KSNs sit at offsets 14, 24 and 34 and the 12-byte uid at 44.
                // All four are read only when the payload reaches byte 55; otherwise all four stay
                // empty.
                if (Payload.length >= 56) {
                    byte[] pinKsnArray = new byte[10];
                    System
                            .arraycopy(Payload, 14, pinKsnArray, 0,
                                    pinKsnArray.length);
                    pinKsn = HexUtil.bytesToHex(pinKsnArray);

                    byte[] trackKsnArray = new byte[10];
                    System.arraycopy(Payload, 24, trackKsnArray, 0,
                            trackKsnArray.length);
                    trackKsn = HexUtil.bytesToHex(trackKsnArray);

                    byte[] emvKsnArray = new byte[10];
                    System
                            .arraycopy(Payload, 34, emvKsnArray, 0,
                                    emvKsnArray.length);
                    emvKsn = HexUtil.bytesToHex(emvKsnArray);

                    byte[] uidArray = new byte[12];
                    System.arraycopy(Payload, 44, uidArray, 0, uidArray.length);
                    uid = HexUtil.bytesToHex(uidArray);

                    // a PIN KSN starting with 888888 is rebuilt from the track KSN prefix
                    if (pinKsn.startsWith("888888")
                            && (trackKsn.startsWith("8001")
                            || trackKsn.startsWith("8002")
                            || trackKsn.startsWith("8003")
                            || trackKsn.startsWith("8004")
                            || trackKsn.startsWith("8005")
                            || trackKsn.startsWith("8006")
                            || trackKsn.startsWith("8007") || trackKsn
                            .startsWith("8008"))) {
                        // Keeps the hex length: the first 4 hex characters of trackKsn, then "01",
                        // then pinKsn from character 6 on. For example, pinKsn "888888AB…" with
                        // trackKsn "8003…" becomes "800301AB…".
                        pinKsn = trackKsn.substring(0, 4) + "01"
                                + pinKsn.substring(6);

                    }


                }


                // calculate battery percentage
                if (!hardwareVersion.equals("")) {
                    // The thresholds rise steadily. The percentage is the index of the last
                    // threshold the level is strictly above, found by scanning until the first
                    // threshold it does not exceed.
                    double[] batteryGraph = new double[]{3.397, 3.442, 3.475, 3.500, 3.518, 3.534, 3.546, 3.555, 3.565, 3.573, 3.579, 3.584, 3.588, 3.596, 3.601, 3.605, 3.609, 3.613, 3.618, 3.621, 3.626, 3.629, 3.634, 3.637, 3.641, 3.644, 3.648, 3.651, 3.654, 3.657, 3.661, 3.663, 3.665, 3.669, 3.672, 3.675, 3.678, 3.681, 3.684, 3.688, 3.692, 3.695, 3.698, 3.702, 3.706, 3.710, 3.714, 3.717, 3.721, 3.726, 3.730, 3.734, 3.738, 3.743, 3.748, 3.753, 3.758, 3.763, 3.768, 3.773, 3.778, 3.784, 3.787, 3.795, 3.801, 3.806, 3.812, 3.819, 3.823, 3.830, 3.837, 3.843, 3.850, 3.856, 3.862, 3.869, 3.877, 3.884, 3.889, 3.899, 3.907, 3.914, 3.922, 3.932, 3.940, 3.948, 3.955, 3.966, 3.975, 3.982, 3.993, 4.002, 4.011, 4.022, 4.033, 4.043, 4.054, 4.066, 4.077, 4.092, 4.110};
                    int batteryPercentage = 0;
                    double batteryLevelForCalculate = Double.parseDouble(batteryLevel);
                    // A level of 3.7 exceeds entry 42 (3.698) but not entry 43 (3.702), giving 42.
                    // A level at or below the first entry gives 0, and a level above the last of
                    // the 101 entries gives 100.
                    for (int i = 0; i < batteryGraph.length; i++) {
                        if ((batteryLevelForCalculate) > batteryGraph[i]) {
                            batteryPercentage = i;
                        }
                        else {
                            break;
                        }
                    }
                    dict.put("batteryPercentage", "" + batteryPercentage);
                }

                String csn = "";
                // A fixed 10-byte csn at offset 64 is used when the payload reaches byte 73.
                if (Payload.length >= 74) {
                    byte[] csnArray = new byte[10];
                    System.arraycopy(Payload, 64, csnArray, 0,
                            csnArray.length);
                    csn = HexUtil.bytesToHex(csnArray);
                }
                int lengthIndex = 74;
                // Byte 74, if present, is the length of a variable csn starting at offset 75 that
                // replaces the fixed one. If the payload is too short for that length, the whole
                // response is reported invalid and no device info is delivered.
                if (Payload.length >= 75) {
                    int ksnLength = Payload[74];
                    if (ksnLength > 0) {
                        if (Payload.length >= lengthIndex + ksnLength + 1) {
                            byte[] csnArray = new byte[ksnLength];
                            System.arraycopy(Payload, 75, csnArray, 0,
                                    csnArray.length);
                            csn = HexUtil.bytesToHex(csnArray);
                        } else {
                            // error
                            DeviceController.reportInvalidResponse(command);
                            return;
                        }
                    }
                    // lengthIndex moves past the length byte and its data to where a format ID may
                    // follow. For length 10, the csn spans offsets 75 to 84 and lengthIndex
                    // becomes 85.
                    lengthIndex += ksnLength + 1;
                }

                String formatID = "";
                // A format ID byte found at lengthIndex is returned as hex and also appended to
                // the firmware version after a dot. With no byte 74 at all, lengthIndex stays 74,
                // that byte does not exist, and no format ID is read.
                if (Payload.length >= lengthIndex + 1) {
                    formatID = HexUtil.byteToHex(Payload[lengthIndex]);
                    firmwareVersion = firmwareVersion + "."
                            + HexUtil.byteToHex(Payload[lengthIndex]);
                }

                dict.put("bootloaderVersion", bootloaderVersion);
                dict.put("firmwareVersion", firmwareVersion);

                dict.put("isUsbConnected", String.valueOf(isUsbConnected));
                dict.put("isCharging", String.valueOf(isCharging));
                dict.put("batteryLevel", batteryLevel);
                dict.put("hardwareVersion", hardwareVersion);
                dict.put("pinKsn", pinKsn);
                dict.put("trackKsn", trackKsn);
                dict.put("emvKsn", emvKsn);
                dict.put("uid", uid);
                dict.put("csn", csn);
                dict.put("formatID", formatID);

                // Versions, USB, charging, battery level, KSNs, uid, csn, formatID and
                // isSupportedNfc are always present in the table. batteryPercentage and the track
                // keys can be absent.
                saveLast(packet);
                listener.onDeviceInfo(dict);
            }
            else if (command == (byte) 0x0d) {
                saveLast(packet);
                listener.onCancelAnswer();
            }


            // chunked hex data, possibly a CRC-protected FF61 message
            else if (command == (byte) 0x0f) {

                // Returns null until the last chunk arrives. assembleChunk has already recorded
                // each chunk, so this branch does not call saveLast again.
                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }

                // The prefix check ignores case. For an FF61 message, the CRC covers every byte
                // except the first and the last, and must equal the last byte; a 6-byte message,
                // for instance, checks bytes 1 to 4 against byte 5.
                if (base64Value.toUpperCase(Locale.ENGLISH).startsWith("FF61")) {
                    byte[] encryptedMessage = HexUtil.hexToBytes(base64Value);
                    byte[] data = new byte[encryptedMessage.length - 2];
                    System.arraycopy(encryptedMessage, 1, data, 0, data.length);
                    if (Checksum.crc(data) != encryptedMessage[encryptedMessage.length - 1]) {
                        listener.onError(ErrorCode.CRC_ERROR);
                    } else {
                        // The decoder gets the whole message, first and last bytes included, and
                        // only its finalMessage entry reaches the listener.
                        SecureMessageDecoder secMsgDecoder = new SecureMessageDecoder(HexUtil.hexToBytes(base64Value));
                        Hashtable<String, String> secMsgData = secMsgDecoder.getDecodeData();
                        listener.onPinData(secMsgData.get("finalMessage"));
                    }
                } else {
                    // A message that does not start with FF61 is passed on as the assembled hex.
                    listener.onPinData(base64Value);
                }

            }

            // chunked hex data, possibly a CRC-protected FF61 message
            else if (command == (byte) 0x15) {

                // Same assembly and FF61 handling as 0x0f, but the results go to onDataEntered.
                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }

                if (base64Value.toUpperCase(Locale.ENGLISH).startsWith("FF61")) {
                    byte[] encryptedMessage = HexUtil.hexToBytes(base64Value);
                    byte[] data = new byte[encryptedMessage.length - 2];
                    System.arraycopy(encryptedMessage, 1, data, 0, data.length);
                    if (Checksum.crc(data) != encryptedMessage[encryptedMessage.length - 1]) {
                        listener.onError(ErrorCode.CRC_ERROR);
                    } else {
                        SecureMessageDecoder secMsgDecoder = new SecureMessageDecoder(HexUtil.hexToBytes(base64Value));
                        Hashtable<String, String> secMsgData = secMsgDecoder.getDecodeData();
                        listener.onDataEntered(secMsgData.get("finalMessage"));
                    }
                } else {
                    listener.onDataEntered(base64Value);
                }
            }

            else if (command == (byte) 0x17) {
                // The assembled hex is passed on as it is, with no checksum.
                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }

                listener.onDisplayText(base64Value);
            }

            // chunked hex data; an FF61 message is cut to the length given in bytes 2-3
            else if (command == (byte) 0x19) {

                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }

                if (base64Value.toUpperCase(Locale.ENGLISH).startsWith("FF61")) {
                    byte[] encryptedMessage = HexUtil.hexToBytes(base64Value);
                    byte[] data = new byte[encryptedMessage.length - 2];
                    System.arraycopy(encryptedMessage, 1, data, 0, data.length);
                    if (Checksum.crc(data) != encryptedMessage[encryptedMessage.length - 1]) {
                        listener.onError(ErrorCode.CRC_ERROR);
                        return;
                    }
                    // After the CRC check, bytes 2 and 3 form a big-endian length, and the result
                    // is that many bytes starting at byte 4, which is hex position 8. If the CRC
                    // matches, FF 61 00 03 11 22 33 CC yields "112233".
                    int length = ((encryptedMessage[2] & 0xff) << 8) | (encryptedMessage[3] & 0xff);
                    base64Value = base64Value.substring(8, 8 + length * 2);
                }

                listener.onAmountInput(base64Value);


            }

            // transaction result code
            else if (command == (byte) 0x11) {
                Payload = packet.getPayload();
                InfoHolder result;
                // Codes 0x00 to 0x0d and 0x14 map to results, and 0x0e becomes an input error.
                // Codes 0x0f to 0x13 and anything above 0x14 are reported invalid and not
                // recorded.
                int returnCode = Payload[0] & 0xff;

                if (returnCode == 0x00) {
                    result = InfoHolder.APPROVED;
                } else if (returnCode == 0x01) {
                    result = InfoHolder.TERMINATED;
                } else if (returnCode == 0x02) {
                    result = InfoHolder.DECLINED;
                } else if (returnCode == 0x03) {
                    result = InfoHolder.CANCEL;
                } else if (returnCode == 0x04) {
                    result = InfoHolder.CAPK_FAIL;
                } else if (returnCode == 0x05) {
                    result = InfoHolder.NOT_ICC;
                } else if (returnCode == 0x06) {
                    result = InfoHolder.CARD_BLOCKED;
                } else if (returnCode == 0x07) {
                    result = InfoHolder.DEVICE_ERROR;
                } else if (returnCode == 0x08) {
                    result = InfoHolder.CARD_NOT_SUPPORTED;
                } else if (returnCode == 0x09) {
                    result = InfoHolder.MISSING_MANDATORY_DATA;
                } else if (returnCode == 0x0a) {
                    result = InfoHolder.NO_EMV_APPS;
                } else if (returnCode == 0x0b) {
                    result = InfoHolder.INVALID_ICC_DATA;
                } else if (returnCode == 0x0c) {
                    result = InfoHolder.CONDITION_NOT_SATISFIED;
                } else if (returnCode == 0x0d) {
                    result = InfoHolder.APPLICATION_BLOCKED;
                } else if (returnCode == 0x0e) {
                    saveLast(packet);
                    listener.onError(ErrorCode.INPUT_INVALID);
                    return;
                } else if (returnCode == 0x14) {
                    result = InfoHolder.ICC_CARD_REMOVED;
                } else {
                    DeviceController.reportInvalidResponse(command);
                    return;
                }
                // The dictionary handed to the listener is always empty.
                Hashtable<String, String> dictionary = new Hashtable<String, String>();
                saveLast(packet);
                listener.onTransactionResult(result, dictionary);
            }

            else if (command == (byte) 0x1b) {

                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }

                listener.onTextInput(base64Value);
            }

            else if (command == (byte) 0x1d) {
                byte[] payload = packet.getPayload();
                // The whole payload, unparsed, becomes the application ID as hex.
                String appId = HexUtil.bytesToHex(payload);

                saveLast(packet);
                listener.onApplicationSelected(appId);
            }

            else if (command == (byte) 0x81) {
                saveLast(packet);
                listener.onCardInfo();
            }

            // message to show on the display
            else if (command == (byte) 0x21) {
                // The byte is sign-extended, so values of 0x80 and above become negative and reach
                // the final else.
                int status = packet.getPayload()[0];
                PromptType displayMessage = null;
                if (status == 0x01) {
                    displayMessage = PromptType.AMOUNT;
                } else if (status == 0x02) {
                    displayMessage = PromptType.AMOUNT_OK_OR_NOT;
                } else if (status == 0x03) {
                    displayMessage = PromptType.APPROVED;
                } else if (status == 0x04) {
                    displayMessage = PromptType.CALL_YOUR_BANK;
                } else if (status == 0x05) {
                    displayMessage = PromptType.CANCEL_OR_ENTER;
                } else if (status == 0x06) {
                    displayMessage = PromptType.CARD_ERROR;
                } else if (status == 0x07) {
                    displayMessage = PromptType.DECLINED;
                } else if (status == 0x08) {
                    displayMessage = PromptType.ENTER_AMOUNT;
                } else if (status == 0x09) {
                    displayMessage = PromptType.ENTER_PIN;
                } else if (status == 0x0a) {
                    displayMessage = PromptType.INCORRECT_PIN;
                } else if (status == 0x0b) {
                    displayMessage = PromptType.INSERT_CARD;
                } else if (status == 0x0c) {
                    displayMessage = PromptType.NOT_ACCEPTED;
                } else if (status == 0x0d) {
                    displayMessage = PromptType.PIN_OK;
                } else if (status == 0x0e) {
                    displayMessage = PromptType.PLEASE_WAIT;
                } else if (status == 0x0f) {
                    displayMessage = PromptType.PROCESSING_ERROR;
                } else if (status == 0x10) {
                    displayMessage = PromptType.REMOVE_CARD;
                } else if (status == 0x11) {
                    displayMessage = PromptType.USE_CHIP_READER;
                } else if (status == 0x12) {
                    displayMessage = PromptType.USE_MAG_STRIPE;
                } else if (status == 0x13) {
                    displayMessage = PromptType.TRY_AGAIN;
                } else if (status == 0x14) {
                    displayMessage = PromptType.REFER_TO_YOUR_PAYMENT_DEVICE;
                } else if (status == 0x15) {
                    displayMessage = PromptType.TRANSACTION_TERMINATED;
                } else if (status == 0x16) {
                    displayMessage = PromptType.TRY_ANOTHER_INTERFACE;
                } else if (status == 0x17) {
                    displayMessage = PromptType.ONLINE_REQUIRED;
                } else if (status == 0x18) {
                    displayMessage = PromptType.PROCESSING;
                } else if (status == 0x19) {
                    displayMessage = PromptType.WELCOME;
                } else if (status == 0x1a) {
                    displayMessage = PromptType.PRESENT_ONLY_ONE_CARD;
                } else if (status == 0x1b) {
                    displayMessage = PromptType.CAPK_LOADING_FAILED;
                } else if (status == 0x1f) {
                    displayMessage = PromptType.LAST_PIN_TRY;
                } else {
                    // Unmatched codes, including 0x1c to 0x1e, are recorded but produce no
                    // callback.
                    saveLast(packet);
                    return;
                }

                saveLast(packet);
                listener.onDisplayMessage(displayMessage);
            }

            else if (command == (byte) 0x23) {
                saveLast(packet);
                listener.onDeviceReset();
            }

            else if (command == (byte) 0x25) {
                saveLast(packet);
                listener.onInputEntryReleased();
            }

            // KSN, option word and version data, followed by an LRC
            else if (command == (byte) 0x27) {
                byte[] payload = packet.getPayload();

                String ksn = "";

                // A missing or empty payload is reported as missing reader info rather than as an
                // error.
                if ((payload == null) || (payload.length == 0)) {
                    saveLast(packet);
                    listener.onReaderInfo(false, "", "",0);
                    return;
                }

                // The last byte is an LRC over all the bytes before it. A mismatch is recorded and
                // reported as an unknown error.
                byte[] responseWithoutLRC = new byte[payload.length - 1];
                System.arraycopy(payload, 0, responseWithoutLRC, 0,
                        responseWithoutLRC.length);
                if ((payload[payload.length - 1] & 0xff) != Checksum
                        .lrc(responseWithoutLRC)) {
                    saveLast(packet);
                    listener.onError(ErrorCode.UNKNOWN);
                    return;
                }

                byte[] ksnArray = new byte[10];
                System.arraycopy(payload, 0, ksnArray, 0, ksnArray.length);
                ksn = HexUtil.bytesToHex(ksnArray);

                // Bytes 10 and 11 form a big-endian word; 01 02, for example, gives 258.
                int mcrOption = ((payload[10] & 0xff)<<8) | (payload[11] & 0xff);

                // Version bytes run from offset 12 up to, but not including, the LRC, which is the
                // payload length minus 13; a 16-byte payload yields 3 version bytes. A payload
                // shorter than 13 bytes makes this size negative, which throws and is reported by
                // the catch.
                byte[] firmwareVersionArray = new byte[payload.length - 3 - 10];
                System.arraycopy(payload, 12, firmwareVersionArray, 0, firmwareVersionArray.length);
                String firmwareVersion = HexUtil.bytesToHex(firmwareVersionArray);

                saveLast(packet);
                listener.onReaderInfo(true, ksn, firmwareVersion, mcrOption);
            }

            else if (command == (byte) 0x29) {
                byte stage = packet.getPayload()[0];
                saveLast(packet);
                // Only a first byte of 0 counts as success.
                if(stage == 0x00){
                    listener.onSendDataResult(true);
                }else{
                    listener.onSendDataResult(false);
                }
            }

            // [type][length][data...][LRC]
            else if (command == (byte) 0x77) {
                byte[] payload = packet.getPayload();

                if ((payload == null) || (payload.length == 0)) {
                    saveLast(packet);
                    listener.onEmptyCardData("");
                    return;
                }

                byte[] responseWithoutLRC = new byte[payload.length - 1];
                System.arraycopy(payload, 0, responseWithoutLRC, 0,
                        responseWithoutLRC.length);
                if ((payload[payload.length - 1] & 0xff) != Checksum
                        .lrc(responseWithoutLRC)) {
                    saveLast(packet);
                    listener.onError(ErrorCode.UNKNOWN);
                    return;
                }

                // The data length comes from byte 1, not from the payload size. A length that runs
                // past the end of the payload throws and is reported by the catch.
                int length = payload[1] & 0xff;
                byte[] dataArray = new byte[length];
                System.arraycopy(payload, 2, dataArray, 0,
                        dataArray.length);
                // The packet is recorded before the type byte is checked, so a packet with any
                // other type byte is recorded and then reported as an error.
                saveLast(packet);
                if (payload[0] == 0x21){
                    listener.onPrimaryCardData(HexUtil.bytesToHex(dataArray));
                }
                else if (payload[0] == 0x1b){
                    listener.onSecondaryCardData(HexUtil.bytesToHex(dataArray));
                }
                else{
                    listener.onError(ErrorCode.UNKNOWN);
                }
            }

            // chunked [length(2)][data...][LRC]
            else if (command == (byte) 0x79) {
                byte[] payload = packet.getPayload();

                // An empty payload signals failure, and omitDataLength picks which of the two
                // callback forms is used.
                if ((payload == null) || (payload.length == 0)) {
                    saveLast(packet);
                    if (listener.omitDataLength) {
                        listener.onChunkedData(false, "");
                    } else {
                        listener.onChunkedDataWithLength(false, "", 0);
                    }
                    return;
                }

                // Here the LRC and the length belong to the assembled stream as a whole, not to
                // each chunk.
                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }

                byte[] response = HexUtil.hexToBytes(base64Value);
                byte[] responseWithoutLRC = new byte[response.length - 1];
                System.arraycopy(response, 0, responseWithoutLRC, 0,
                        responseWithoutLRC.length);
                if ((response[response.length - 1] & 0xff) != Checksum
                        .lrc(responseWithoutLRC)) {
                    listener.onError(ErrorCode.UNKNOWN);
                    return;
                }

                // The two-byte length goes to the listener but is not used for slicing: the data
                // is every byte between the length and the LRC. For example, an assembled 00 03 AA
                // BB CC 5D yields AABBCC with length 3.
                int length = ((response[0] & 0xff) << 8) | (response[1] & 0xff);
                byte[] dataArray = new byte[response.length - 3];
                System.arraycopy(response, 2, dataArray, 0,
                        dataArray.length);
                if (listener.omitDataLength) {
                    listener.onChunkedData(true, HexUtil.bytesToHex(dataArray));
                } else {
                    listener.onChunkedDataWithLength(true, HexUtil.bytesToHex(dataArray), length);
                }
            }

            else if (command == (byte) 0x2d) {
                byte[] payload = packet.getPayload();

                // An empty payload means no transaction data. Otherwise the chunks are assembled
                // and the hex is delivered with the last one.
                if ((payload == null) || (payload.length == 0)) {
                    saveLast(packet);
                    listener.onTransactionData(false, "");
                    return;
                }

                String base64Value;
                base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }

                listener.onTransactionData(true, base64Value);
            }

            // [length(2)][data...]
            else if (command == (byte) 0x37) {
                byte[] payload = packet.getPayload();
                if ((payload == null) || (payload.length == 0)) {
                    saveLast(packet);
                    listener.onQueryResult(false, "", 0);
                    return;
                }

                // A one-byte payload throws on this read and is reported by the catch. Everything
                // after the two length bytes is delivered, whatever the length value says.
                int length = (payload[0] & 0xFF) << 8 | (payload[1] & 0xFF);
                byte[] batteryLevelArray = new byte[payload.length - 2];
                System.arraycopy(payload, 2, batteryLevelArray, 0,
                        batteryLevelArray.length);

                saveLast(packet);
                listener.onQueryResult(true, HexUtil.bytesToHex(batteryLevelArray), length);
            }

            else if (command == (byte) 0x39) {
                byte[] payload = packet.getPayload();
                if (payload[0] == 0x00) {
                    saveLast(packet);
                    listener.onResetDeviceResult(true);
                } else {
                    saveLast(packet);
                    listener.onResetDeviceResult(false);
                }
            }

            // 10-byte KSN followed by an 8-byte random number
            else if (command == (byte) 0x41) {
                // Needs at least 18 bytes: the KSN in bytes 0 to 9 and the random number in bytes
                // 10 to 17. The listener receives the random number first, then the KSN.
                Payload = packet.getPayload();

                byte[] ksnArray = new byte[10];
                System.arraycopy(Payload, 0, ksnArray, 0, ksnArray.length);
                byte[] randomNumberArray = new byte[8];
                System.arraycopy(Payload, 10, randomNumberArray, 0,
                        randomNumberArray.length);

                saveLast(packet);
                listener.onRandomNumberAndKsn(HexUtil.bytesToHex(randomNumberArray),HexUtil.bytesToHex(ksnArray));
            }

            // chunked data with an LRC on every chunk
            else if (command == (byte) 0x43) {
                byte[] payload = packet.getPayload();
                // A one-byte payload is reported as a communication error.
                if (payload.length == 1) {
                    saveLast(packet);
                    listener.onError(ErrorCode.COMM_ERROR);
                    return;
                }

                // Unlike 0x79, the LRC is checked on every chunk before reassembly.
                byte[] responseWithoutLRC = new byte[payload.length - 1];
                System.arraycopy(payload, 0, responseWithoutLRC, 0,
                        responseWithoutLRC.length);
                if ((payload[payload.length - 1] & 0xff) != Checksum
                        .lrc(responseWithoutLRC)) {
                    saveLast(packet);
                    listener.onError(ErrorCode.UNKNOWN);
                    return;
                }

                String base64Value = null;
                byte[] payload2 = packet.getPayload();
                byte[] responseWithoutLRC2 = new byte[payload2.length - 1];
                System.arraycopy(payload2, 0, responseWithoutLRC2, 0,
                        responseWithoutLRC2.length);

                // The chunk header is read from the copy without the LRC, so the LRC byte never
                // reaches chunkBuffer.
                int total = responseWithoutLRC2[0] & 0xff;
                int index = responseWithoutLRC2[1] & 0xff;

                if (index == 1) { // first
                    chunkBuffer.reset();
                    chunkIndex = 0;
                }
                if (chunkIndex + 1 != index) // chunk out of order
                {
                    // The chunk is reported but, unlike in assembleChunk, processing goes on to
                    // the thread start below.
                    DeviceController.reportInvalidResponse(command);
                } else {

                    chunkBuffer.write(responseWithoutLRC2, 2, responseWithoutLRC2.length - 2);
                    chunkIndex++;
                    saveLast(packet);

                    if (index == total) {
                        base64Value = HexUtil.bytesToHex(chunkBuffer.toByteArray());
                    }
                }


                // Whenever no complete result exists, after an intermediate chunk or an
                // out-of-order one, a new CountdownThread is started with this parser instead.
                if (base64Value != null) {
                    // The first 20 hex characters are the KSN and the rest is EMV data. Fewer than
                    // 20 characters would throw and be reported by the catch.
                    String ksn = base64Value.substring(0, 20);
                    String emv = base64Value.substring(20);
                    listener.onEncryptedEmvData(emv, ksn);
                }else{
                    (new Thread(new CountdownThread(this))).start();
                }

            }

            else if (command == (byte) 0x45) {
                Payload = packet.getPayload();
                String dukptData = "";

                // A null or empty payload gives an empty string, not null.
                if (Payload != null && Payload.length > 0) {
                    dukptData = HexUtil.bytesToHex(Payload);
                }
                saveLast(packet);
                listener.onDukptData(dukptData);
            }

            // TLV operation status
            else if (command == (byte) 0x47) {
                byte[] payload = packet.getPayload();
                int returnCode = payload[0] & 0xff;

                // The packet is recorded before the code is mapped, so an unknown code is recorded
                // and then reported as an error.
                saveLast(packet);
                if (returnCode == 0x00) {
                    listener.onTlvOperationResult(TagResult.SUCCESS);
                } else if (returnCode == 0x01) {
                    listener.onTlvOperationResult(TagResult.TAG_NOT_FOUND);
                } else if (returnCode == 0x02) {
                    listener.onTlvOperationResult(TagResult.LENGTH_INCORRECT);
                } else if (returnCode == 0x03) {
                    listener.onTlvOperationResult(TagResult.TLV_INCORRECT);
                } else {
                    listener.onError(ErrorCode.UNKNOWN);
                }
            }

            // TLV status followed by the TLV data
            else if (command == 0x49) {
                byte[] payload = packet.getPayload();
                int returnCode = payload[0] & 0xff;

                // Code 0 is followed by the TLV bytes, delivered as hex. Codes 1 and 2 carry an
                // empty value, and any other code becomes an unknown error.
                if (returnCode == 0x00) {
                    byte[] dataFinal = new byte[packet.getPayload().length - 1];
                    System.arraycopy(packet.getPayload(), 1, dataFinal, 0, dataFinal.length);
                    String TLVValue = HexUtil.bytesToHex(dataFinal);
                    saveLast(packet);
                    listener.onTlvValueResult(TagResult.SUCCESS,TLVValue);
                } else if (returnCode == 0x01) {
                    saveLast(packet);
                    listener.onTlvValueResult(TagResult.TAG_NOT_FOUND,"");
                } else if (returnCode == 0x02) {
                    saveLast(packet);
                    listener.onTlvValueResult(TagResult.TAG_INCORRECT,"");
                } else {
                    saveLast(packet);
                    listener.onError(ErrorCode.UNKNOWN);
                }
            }

            else if (command == (byte) 0x4b) {
                // Nothing is recorded and no callback is made. The result only sets ReaderState,
                // to true when the payload equals ReaderState.stateArray exactly.
                if (arraysEqual(packet.getPayload(), ReaderState.stateArray)) {
                    ReaderState.setState(true);
                } else {
                    ReaderState.setState(false);
                }
            }

            // 3-byte device random number, at offset 2 when the flags have bit 0x80 set
            else if (command == 0x51) {
                byte[] deviceRandomNumberArray = new byte[3];
                byte[] payload = packet.getPayload();
                // Flag bit 0x80 moves the 3-byte number from offset 0 to offset 2, which raises
                // the minimum payload from 3 to 5 bytes; a shorter payload is reported invalid.
                // This command is not recorded and does not call the listener.
                boolean isEncrypted = (packet.getFlags() & 0x80) != 0;

                if (!isEncrypted) {
                    if (payload.length >= 3) {
                        System.arraycopy(payload, 0, deviceRandomNumberArray, 0,
                                deviceRandomNumberArray.length);
                        DeviceController.setDeviceRandomNumber(deviceRandomNumberArray);
                    } else {
                        DeviceController.reportInvalidResponse(command);
                    }
                } else {
                    if (payload.length >= 5) {
                        System.arraycopy(payload, 2, deviceRandomNumberArray, 0,
                                deviceRandomNumberArray.length);
                        DeviceController.setDeviceRandomNumber(deviceRandomNumberArray);
                    } else {
                        DeviceController.reportInvalidResponse(command);
                    }
                }
            }

            // [length(2)][state or data...]
            else if (command == (byte) 0x3b) {
                byte[] payload = packet.getPayload();

                // A payload of fewer than two bytes cannot hold the length and is reported as no
                // response.
                if ((payload == null) || (payload.length == 0) || (payload.length == 1)) {
                    saveLast(packet);
                    listener.onPowerOnResult(PowerStatus.NO_RESPONSE, "", 0);
                }
                else{
                    int length = (payload[0] & 0xFF) << 8 | (payload[1] & 0xFF);
                    byte[] stateArray = new byte[payload.length - 2];
                    System.arraycopy(payload, 2, stateArray, 0,
                            stateArray.length);

                    saveLast(packet);
                    String state = HexUtil.bytesToHex(stateArray);
                    // Only a one-byte state of 01 or 02 is a status. Anything else, such as three
                    // state bytes with length 3, is success carrying those bytes as hex.
                    if(state.equals("01") && length == 1){
                        listener.onPowerOnResult(PowerStatus.NO_RESPONSE, "", 0);
                    }
                    else if(state.equals("02") && length == 1){
                        listener.onPowerOnResult(PowerStatus.NOT_YET_POWER_ON, "", 0);
                    }
                    else {
                        listener.onPowerOnResult(PowerStatus.SUCCESS, HexUtil.bytesToHex(stateArray), length);
                    }
                }

            }

            // [length(2)][state or data...][LRC]
            else if (command == 0x3d) {
                byte[] payload = packet.getPayload();

                // Short payloads and every decoded state end in onPowerOffResult; only an LRC
                // mismatch becomes an error. Nothing is recorded for this command.
                if ((payload == null) || (payload.length == 0) || (payload.length == 1)) {
                    listener.onPowerOffResult();
                }
                else {
                    byte[] responseWithoutLRC = new byte[payload.length - 1];
                    System.arraycopy(payload, 0, responseWithoutLRC, 0,
                            responseWithoutLRC.length);
                    if ((payload[payload.length - 1] & 0xff) != Checksum
                            .lrc(responseWithoutLRC)) {
                        listener.onError(ErrorCode.UNKNOWN);
                        return;
                    }

                    // strip LRC
                    byte[] newPayload = new byte[responseWithoutLRC.length];
                    System.arraycopy(responseWithoutLRC, 0, newPayload, 0,
                            newPayload.length);
                    payload = newPayload;

                    // A two-byte payload leaves one byte once the LRC is stripped, so this read
                    // throws and is reported by the catch.
                    int length = (payload[0] & 0xFF) << 8 | (payload[1] & 0xFF);
                    byte[] stateArray = new byte[payload.length - 2];
                    System.arraycopy(payload, 2, stateArray, 0,
                            stateArray.length);
                    String state = HexUtil.bytesToHex(stateArray);
                    if(state.equals("01") && length == 1){
                        listener.onPowerOffResult();
                    }
                    else if(state.equals("02") && length == 1){
                        listener.onPowerOffResult();
                    }
                    else {
                        listener.onPowerOffResult();
                    }
                }

            }

            // KSNs, uid and csn
            else if (command == (byte) 0x2b) {
                byte[] payload = packet.getPayload();

                // An empty payload gives the listener a null table, not an empty one.
                if ((payload == null) || (payload.length == 0)) {
                    saveLast(packet);
                    listener.onKsnInfo(null);
                    return;
                }

                Hashtable<String, String> dict = new Hashtable<String, String>();
                String pinKsn = "";
                String trackKsn = "";
                String emvKsn = "";
                String uid = "";
                String csn = "";

                // The layout is fixed: PIN KSN in bytes 0 to 9, track KSN in 10 to 19, EMV KSN in
                // 20 to 29 and uid in 30 to 41. A payload shorter than 42 bytes throws and is
                // reported by the catch.
                byte[] pinKsnArray = new byte[10];
                byte[] trackKsnArray = new byte[10];
                byte[] emvKsnArray = new byte[10];
                byte[] uidArray = new byte[12];
                System
                        .arraycopy(payload, 0, pinKsnArray, 0,
                                pinKsnArray.length);
                pinKsn = HexUtil.bytesToHex(pinKsnArray);

                System.arraycopy(payload, 10, trackKsnArray, 0,
                        trackKsnArray.length);
                trackKsn = HexUtil.bytesToHex(trackKsnArray);

                System
                        .arraycopy(payload, 20, emvKsnArray, 0,
                                emvKsnArray.length);
                emvKsn = HexUtil.bytesToHex(emvKsnArray);

                System
                        .arraycopy(payload, 30, uidArray, 0,
                                uidArray.length);
                uid = HexUtil.bytesToHex(uidArray);

                // a PIN KSN starting with 888888 is rebuilt from the track KSN prefix
                if (pinKsn.startsWith("888888")
                        && (trackKsn.startsWith("8001")
                        || trackKsn.startsWith("8002")
                        || trackKsn.startsWith("8003")
                        || trackKsn.startsWith("8004")
                        || trackKsn.startsWith("8005")
                        || trackKsn.startsWith("8006")
                        || trackKsn.startsWith("8007") || trackKsn
                        .startsWith("8008"))) {
                    // Same rewrite as in device info; for example, 888888… with track KSN 8005…
                    // becomes 800501….
                    pinKsn = trackKsn.substring(0, 4) + "01"
                            + pinKsn.substring(6);

                }

                // The csn comes from a fixed 10 bytes at offset 42 when the payload reaches byte
                // 51. It is then replaced by a length-prefixed field at offset 52 if the payload
                // covers it. Unlike device info, a length field that runs past the end keeps the
                // fixed csn instead of failing.
                if (payload.length >= 52) {
                    byte[] csnArray = new byte[10];
                    System.arraycopy(payload, 42, csnArray, 0,
                            csnArray.length);
                    csn = HexUtil.bytesToHex(csnArray);
                }
                if (payload.length >= 53) {
                    int ksnLength = payload[52];
                    if (payload.length >= 52 + ksnLength + 1) {
                        byte[] csnArray = new byte[ksnLength];
                        System.arraycopy(payload, 53, csnArray, 0,
                                csnArray.length);
                        csn = HexUtil.bytesToHex(csnArray);
                    }
                }

                dict.put("pinKsn", pinKsn);
                dict.put("trackKsn", trackKsn);
                dict.put("emvKsn", emvKsn);
                dict.put("uid", HexUtil.bytesToHex(uidArray));
                dict.put("csn", csn);

                saveLast(packet);
                listener.onKsnInfo(dict);
            }

            else if (command == (byte) 0x4d) {
                // 0x4d and 0x93 deliver the assembled hex to onDataEntered, and 0x95 and 0x97
                // deliver it to onPinData, all without the FF61 check that 0x0f and 0x15 apply.
                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }

                listener.onDataEntered(base64Value);

            }

            else if (command == (byte) 0x95) {
                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }
                listener.onPinData(base64Value);
            }

            else if (command == (byte) 0x97) {
                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }
                listener.onPinData(base64Value);

            }

            else if (command == (byte) 0x93) {
                String base64Value = assembleChunk(packet);
                if (base64Value == null) {
                    return;
                }
                listener.onDataEntered(base64Value);

            }

            else if (command == 0x4e) {
                // This command is neither recorded nor parsed.
                listener.onFunctionSwitched();
            } else {
                // Any other command is handed, with its payload, to an UnknownCommandTask on a new
                // thread; it is not recorded here.
                new Thread(new UnknownCommandTask(this, packet.getPayload())).start();
            }
        } catch (Exception e) {
            // Catches failures from any branch, most often short payloads, and reports the command
            // as invalid. An exception thrown by a listener callback also lands here, after
            // saveLast has already recorded the packet.
            e.printStackTrace();
            DeviceController.reportInvalidResponse(command);
        }
    }
}
