/*
 * Builds the text fields for outgoing packets from a map of numbered field values. buildMacData
 * joins the values of a fixed set of field numbers with spaces and encodes the result through
 * joinAndEncode. It then wraps that text between eight zero bytes and a 0x80 byte plus zero
 * padding to an 8-byte boundary, returning one entry under key 255. buildEncryptData turns each
 * value in another set of fields into an 8-byte-aligned frame with a header, via padToBlock8 and
 * encodeFrame. Both methods require field 4, reject a null or empty map and wrap any failure in
 * PacketBuildException.
 */
package com.unionpay.kalefu.connector;

import android.text.TextUtils;

import com.midario.client.frame.util.CodecUtil;
import com.midario.client.frame.util.Logger;
import com.unionpay.kalefu.ui.util.PacketBuildException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public final class PacketBuilder {
    /**
     * Joins the parts with single spaces in vector order, with none after the last part, then
     * encodes the joined text; for ["a", "b", "c"] the encoder receives "a b c". A null vector
     * skips the encoder and returns the initial value.
     */
    private static String joinAndEncode(Vector<String> parts) {
        String encoded = "";
        if (parts != null) {
            int count = parts.size();
            String joined = "";
            for (int i = 0; i < count; i++) {
                joined = joined + parts.elementAt(i);
                if (i < count - 1) {
                    joined = joined + " ";
                }
            }
            encoded = CodecUtil.encodeText(joined);
        }
        return encoded;
    }

    /**
     * Writes four fixed bytes and a one-byte length, then the payload, and encodes the whole
     * buffer. write(int) keeps only the low eight bits, so a 264-byte payload records the same
     * length as an 8-byte one.
     */
    private static String encodeFrame(byte[] payload) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(128);
        buffer.write(250);
        buffer.write(0);
        buffer.write(0);
        buffer.write(payload.length);
        try {
            buffer.write(payload);
        } catch (IOException err) {
            err.printStackTrace();
        }
        return CodecUtil.encodeBytes(buffer.toByteArray());
    }

    public static LinkedHashMap<Integer, String[]> buildMacData(Map<Integer, String> fields) throws PacketBuildException {
        if (fields == null || fields.isEmpty()) {
            throw new PacketBuildException("map null");
        }
        // Field 4 is required and becomes the second element of the returned array, so a missing
        // or empty value stops here before any work.
        String timestamp = fields.get(4);
        if (TextUtils.isEmpty(timestamp)) {
            throw new PacketBuildException("time null");
        }
        try {
            LinkedHashMap<Integer, String[]> result = new LinkedHashMap<>();
            Vector<String> selected = new Vector<>();
            for (Integer key : fields.keySet()) {
                String value = fields.get(key);
                // Values that are empty or the literal text "null" are dropped. The rest are kept
                // only for the listed field numbers, in the map's own iteration order, so a
                // LinkedHashMap decides the order of the joined text.
                if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                    Logger.debug("initMacData", key + " : ***");
                    int code = key;
                    switch (code) {
                        case 4:
                        case 5:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 20:
                        case 25:
                        case 26:
                        case 28:
                        case 33:
                        case 34:
                        case 39:
                        case 251:
                        case 252:
                            selected.addElement(value);
                            break;
                        default:
                            break;
                    }
                }
            }
            String macInput = joinAndEncode(selected);
            ByteArrayOutputStream macBuffer = new ByteArrayOutputStream();
            // The buffer holds eight zero bytes, then the encoded text's default-charset bytes,
            // then one 0x80 byte, then zeros up to a multiple of 8; 5 text bytes give 8 + 5 + 1 =
            // 14, padded to 16.
            macBuffer.write(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
            macBuffer.write(String.valueOf(macInput.toCharArray()).getBytes());
            macBuffer.write(128);
            while (macBuffer.size() % 8 != 0) {
                macBuffer.write(0);
            }
            String mac = CodecUtil.encodeBytes(macBuffer.toByteArray());
            result.put(Integer.valueOf(255), new String[]{"15", timestamp, mac});
            return result;
        } catch (Exception e) {
            throw new PacketBuildException("initMacData null");
        }
    }

    public static LinkedHashMap<Integer, String[]> buildEncryptData(Map<Integer, String> fields) throws PacketBuildException {
        if (fields == null || fields.isEmpty()) {
            throw new PacketBuildException("map null");
        }
        String tkey = fields.get(4);
        if (TextUtils.isEmpty(tkey)) {
            throw new PacketBuildException("time null");
        }
        try {
            LinkedHashMap<Integer, String[]> result = new LinkedHashMap<>();
            for (Integer fieldId : fields.keySet()) {
                String value = fields.get(fieldId);
                if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                    Logger.debug("initEncryptData", fieldId + " : ***");
                    switch (fieldId.intValue()) {
                        case 5:
                        case 8:
                        case 9:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 33:
                        case 34:
                            // Field 16 is skipped whenever the map holds any non-null value for
                            // key 251. Otherwise each listed field becomes an entry tagged "13"
                            // with field 4 and the framed, zero-padded bytes of its value.
                            if (fields.get(251) != null && fieldId.intValue() == 16) {
                                break;
                            } else {
                                result.put(fieldId, new String[]{"13", tkey, encodeFrame(padToBlock8(value.getBytes()))});
                                break;
                            }
                        case 17:
                            // Field 17 is kept only when it is exactly six characters long, so the
                            // inserted length digit is always 6; "123456" yields
                            // "80fa00000806123456FFFFFFFF". Field numbers outside both lists
                            // produce no entry.
                            if (value.length() == 6) {
                                result.put(fieldId, new String[]{"14", tkey, "80fa0000080" + value.length() + value + "FFFFFFFF"});
                            }
                            break;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new PacketBuildException("initEncryptData" + e.toString());
        }
    }

    // Pads with zero bytes up to a multiple of 8
    private static byte[] padToBlock8(byte[] input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(input);
        } catch (IOException e) {
            return null;
        }
        // The guard is needed because the loop's initializer writes one zero every time it runs.
        // Without it, aligned input, including empty input, would grow by 8 bytes; a 13-byte input
        // becomes 16.
        if (out.size() % 8 != 0) {
            for (out.write(0); out.size() % 8 != 0; out.write(0)) {
            }
        }
        return out.toByteArray();
    }
}
