/*
 * Decrypts a packet with a block cipher whose transformation name is built at run time from byte
 * arrays held in three other classes. expandKey widens the key to 24 bytes for the key spec, and
 * decryptWithKey decrypts, applies its own chaining pass and returns the plaintext.
 */
package com.bbpos.controller;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class CipherHelper {
    protected static final byte[] DEFAULT_KEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /** Expands supplied key into a 24-byte array. */
    private static byte[] expandKey(final byte[] baKey) {
        final byte[] baExpandedKey = new byte[24];
        // An 8-byte key K is repeated three times, giving K K K.
        if (baKey.length == 8) {
            for (int i = 0; i < 8; i++) {
                baExpandedKey[i] = baKey[i];
                baExpandedKey[i + 8] = baKey[i];
                baExpandedKey[i + 16] = baKey[i];
            }
        } else if (baKey.length == 16) {
            // A 16-byte key K1 K2 becomes K1 K2 K1.
            for (int i = 0; i < 8; i++) {
                baExpandedKey[i] = baKey[i];
                baExpandedKey[i + 8] = baKey[i + 8];
                baExpandedKey[i + 16] = baKey[i];
            }
        } else if (baKey.length == 24) {
            for (int i = 0; i < 24; i++) {
                baExpandedKey[i] = baKey[i];
            }
        }
        return baExpandedKey;

    }
    
    protected static byte[] decryptWithKey(final byte[] arrPacket, final byte[] arrDesKey) {
        // The transformation name is assembled from three byte arrays.
        final byte[] arrTransform = new byte[21];
        // The three parts are placed back to back; their combined length must fit in 21 bytes or
        // arraycopy throws.
        System.arraycopy(ResponseParser.algorithmBytes, 0, arrTransform, 0, ResponseParser.algorithmBytes.length);
        System.arraycopy(DeviceController.keyBytes, 0, arrTransform, ResponseParser.algorithmBytes.length, DeviceController.keyBytes.length);
        System.arraycopy(CommandQueue.suffixBytes, 0, arrTransform, ResponseParser.algorithmBytes.length + DeviceController.keyBytes.length, CommandQueue.suffixBytes.length);
        byte[] baDesKey = arrDesKey;

        byte[] arrAlg = new byte[7];
        // Only the first six bytes of the transformation prefix become the key's algorithm name,
        // so algorithmBytes needs at least six bytes.
        System.arraycopy(ResponseParser.algorithmBytes, 0, arrAlg, 0, arrAlg.length - 1);

        byte[] out = null;
        byte[] baEncoded = arrPacket;
        try {
            final SecretKeySpec skeyDes = new SecretKeySpec(expandKey(baDesKey), new String(arrAlg));

            Cipher des = Cipher.getInstance(new String(arrTransform));

            des.init(Cipher.DECRYPT_MODE, skeyDes);
            out = des.doFinal(baEncoded);

            // Chain each block after the first with the preceding ciphertext block.
            for (int i = 8; i < out.length; i++) {
                // Output byte i is XORed with input byte i - 8, e.g. byte 8 with byte 0 and byte
                // 15 with byte 7; the first eight bytes stay as decrypted.
                out[i] ^= baEncoded[i - 8];
            }
        } catch (NoSuchPaddingException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        } catch (BadPaddingException e) {
        } catch (IllegalBlockSizeException e) {
        }

        // Null when any caught exception was thrown, so callers must handle a null result.
        return out;
    }
}
