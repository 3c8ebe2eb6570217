/*
 * Performs the raw RSA block operation. init selects the key and direction, and convertInput turns
 * a byte block into an integer below the modulus. processBlock exponentiates it, using CRT when
 * the key carries its factors, and convertOutput turns the result back into bytes. init must run
 * before any other method, because every other method reads the key.
 */
package com.midario.crypto;

import com.midario.crypto.CipherParams;
import com.midario.crypto.params.KeyWithRandom;
import com.midario.crypto.params.RsaCrtKey;
import com.midario.crypto.params.RsaKey;

import java.math.BigInteger;

public final class RsaEngine {
	private RsaKey key;
	private boolean forEncryption;

	public final int getInputBlockSize() {
		int bitSize = this.key.getModulus().bitLength();
		// For a 1024-bit modulus this gives 127 bytes in when encrypting and 128 when decrypting.
		// One byte less than the modulus length keeps plaintext below the modulus.
		return this.forEncryption ? (bitSize + 7) / 8 - 1 : (bitSize + 7) / 8;
	}

	public final BigInteger convertInput(byte[] in, int inOff, int inLen) {
		BigInteger result = null;
		// Returns null instead of throwing. That happens when the input is longer than the block
		// size plus one, when a decrypt input is exactly block size plus one, or when the value is
		// not below the modulus. With a 1024-bit modulus, both directions accept at most 128
		// bytes.
		if(inLen <= this.getInputBlockSize() + 1) {
			if(inLen != this.getInputBlockSize() + 1 || this.forEncryption) {
				byte[] block;
				// The whole array is used as-is, without copying, when it is exactly the block.
				// The sign argument of 1 reads the bytes as unsigned.
				if(inOff == 0 && inLen == in.length) {
					block = in;
				} else {
					block = new byte[inLen];
					System.arraycopy(in, inOff, block, 0, inLen);
				}

				result = new BigInteger(1, block);
				if(result.compareTo(this.key.getModulus()) >= 0) {
					result = null;
				}
			}
		}

		return result;
	}

	public final void init(boolean forEncryption, CipherParams param) {
		if(param instanceof KeyWithRandom) {
			// The random source is unwrapped and not used by this engine.
			param = ((KeyWithRandom)param).getParameters();
		}

		this.key = (RsaKey)param;
		this.forEncryption = forEncryption;
	}

	public final byte[] convertOutput(BigInteger result) {
		byte[] output = result.toByteArray();
		byte[] outBytes;

		if(this.forEncryption) {
			// toByteArray adds a sign byte when the top bit is set. For a 1024-bit modulus, a
			// 129-byte result with a leading 0 is trimmed to 128, and a shorter one is left-padded
			// with zeros to 128.
			if(output[0] == 0 && output.length > this.getOutputBlockSize()) {
				outBytes = new byte[output.length - 1];
				System.arraycopy(output, 1, outBytes, 0, outBytes.length);
				return outBytes;
			}

			if(output.length < this.getOutputBlockSize()) {
				outBytes = new byte[this.getOutputBlockSize()];
				System.arraycopy(output, 0, outBytes, outBytes.length - output.length, output.length);
				return outBytes;
			}
		} else if(output[0] == 0) {
			outBytes = new byte[output.length - 1];
			System.arraycopy(output, 1, outBytes, 0, outBytes.length);
			return outBytes;
		}

		outBytes = output;
		return outBytes;
	}

	public final int getOutputBlockSize() {
		int bitSize = this.key.getModulus().bitLength();
		return this.forEncryption ? (bitSize + 7) / 8 : (bitSize + 7) / 8 - 1;
	}

	public final BigInteger processBlock(BigInteger input) {
		BigInteger result;
		if(this.key instanceof RsaCrtKey) {
			RsaCrtKey crtKey = (RsaCrtKey)this.key;
			BigInteger p = crtKey.getP();
			BigInteger q = crtKey.getQ();
			BigInteger dP = crtKey.getDP();
			BigInteger dQ = crtKey.getDQ();
			BigInteger qInv = crtKey.getQInv();
			// CRT path: exponentiate modulo p and modulo q separately, then recombine with h = (mP
			// − mQ)·qInv mod p and result = h·q + mQ. mod returns a non-negative h even when mP <
			// mQ.
			BigInteger mP = input.remainder(p).modPow(dP, p);
			BigInteger mQ = input.remainder(q).modPow(dQ, q);
			BigInteger h = mP.subtract(mQ).multiply(qInv).mod(p);
			result = h.multiply(q).add(mQ);
		} else {
			result = input.modPow(this.key.getExponent(), this.key.getModulus());
		}

		return result;
	}
}
